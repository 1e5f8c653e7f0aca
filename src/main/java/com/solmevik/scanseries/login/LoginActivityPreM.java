/*
 * Runs the username and password login screen. The login button checks the fields, builds a login
 * URL from the configured API base with the URL-encoded credentials, and starts XmlLoginAsync,
 * which POSTs it and parses the XML reply with SAX. A non-empty session id counts as success: the
 * session goes into the database and the default cookie manager, the username into preferences,
 * and the activity returns RESULT_OK with the id and credentials as extras, then finishes. Success
 * also starts org permission, user permission and user info requests whose callbacks write
 * per-user boolean preferences keyed "<username>_<flag>". On failure the password is cleared and
 * the server's error is shown.
 */
package com.solmevik.scanseries.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.CheckForOrgPermissions;
import com.solmevik.scanseries.api.FetchUserInfoAsyncTask;
import com.solmevik.scanseries.api.Response;
import com.solmevik.scanseries.api.XmlLoginHandler;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.CommonDBUtils;
import com.solmevik.scanseries.db.GenericDBHelper;
import com.solmevik.scanseries.db.LogEvent;
import com.solmevik.scanseries.util.CommonUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class LoginActivityPreM extends BRActivity {

	/**
	 * Extra keys of the result Intent; onPostExecute writes the same three names as literals, so a
	 * rename must change both places.
	 */
	public static final String EXTRA_LOGINNAME = "loginname";
	public static final String EXTRA_PASSWORD = "password";
	public static final String EXTRA_JSESSIONID = "jsessionid";
	public static final int JSESSIONID = 0;
	/**
	 * Set from the login field on each click; the permission checks look up the stored session
	 * under this name.
	 */
	private String username;
	/**
	 * Reset when a login request starts and set only when the reply carries a session id.
	 */
	private boolean isAuthenticated = false;

	private static final String TAG = "LoginActivity";
	/**
	 * Bundle keys for the field texts kept across recreation; both fields are saved, the password
	 * included.
	 */
	private static final String STATE_LOGINNAME = "loginname";
	private static final String STATE_PASSWORD = "password";

	private static final String KEY_NAME = "br_password_encryption_key_1";

	/**
	 * Requests the org permission list with the session stored for username and maps it onto four
	 * per-user flags. The callback reads the username from preferences, so it relies on
	 * onPostExecute having stored both the session and that preference before calling here.
	 * Example: a reply containing only "Enable Floorplans" sets the floorplan flag true and the
	 * other three false.
	 */
	private void checkOrgPermissions() {
		String currentAPIUrl;
		String userSession = CommonDBUtils.getSessionfromDB(this, username);
		currentAPIUrl = getBRSharedPreference("preference_apiurlconfiguration",
				SSConstants.API_URL);
		StringBuilder url = new StringBuilder(currentAPIUrl);
		url.append(SSConstants.ORG_PERMISSION_URL);
		Handler.Callback callBack = new Handler.Callback() {

			// This gets called when the org permission call has returned.

			@Override
			public boolean handleMessage(Message msg) {
				//Get org permissions
				int success = msg.arg1;
				// arg1 of -1 marks a failed request; every flag is then written false, so no grant
				// from an earlier login survives.
				if (success == -1) {
					String username = getBRSharedPreference(
							"preference_username", "");
					// Keys are prefixed by user, e.g. user jdoe gives
					// "jdoe_preference_has_doc_drive_plus_permissions", so the flags of different
					// accounts on the device stay apart.
					setBRSharedPreferenceBoolean(String.format("%s_%s", username,
							"preference_has_doc_drive_plus_permissions"), false);

					setBRSharedPreferenceBoolean(String.format("%s_%s", username,
							"preference_has_doc_drive_permissions"), false);

					setBRSharedPreferenceBoolean(String.format("%s_%s", username,
							"preference_has_floorplan_permissions"), false);
					setBRSharedPreferenceBoolean(String.format("%s_%s", username,
							"preference_has_serviceticket_permissions"), false);

				} else {
					String username = getBRSharedPreference(
							"preference_username", "");
					// The reply is treated as plain text; each permission is found by
					// case-sensitive substring search, not by parsing.
					String orgpermissionResponse = (String) msg.obj;
					if (orgpermissionResponse.contains("Enable Document Repository")) {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_permissions"), true);
					} else {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_permissions"), false);
					}
					if (orgpermissionResponse.contains("Enable DocDrive Plus")) {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_plus_permissions"), true);
					} else {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_plus_permissions"), false);
					}

					if (orgpermissionResponse.contains("Enable Floorplans")) {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_floorplan_permissions"), true);
					} else {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_floorplan_permissions"), false);
					}
					// Service tickets need both the scheduling and the service option; either one
					// alone writes false.
					if (orgpermissionResponse.contains("Enable Scheduling") &&
							orgpermissionResponse.contains("Enable Service")) {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_serviceticket_permissions"), true);
					} else {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_serviceticket_permissions"), false);
					}
				}
				// Returning true marks the message handled, so the Handler's own handleMessage is
				// not called.
				return true;
			}

		};
		CheckForOrgPermissions orgPermissionCheckTask = new CheckForOrgPermissions(
				userSession, callBack);
		orgPermissionCheckTask.execute(url.toString());
	}

	/**
	 * Same flow as checkOrgPermissions, against the user permission endpoint and with the same
	 * task class; only the upload flag is derived, true when the reply contains "Upload Repository
	 * Document".
	 */
	private void checkUserPermissions() {
		String currentAPIUrl;
		String userSession = CommonDBUtils.getSessionfromDB(this, username);
		currentAPIUrl = getBRSharedPreference("preference_apiurlconfiguration",
				SSConstants.API_URL);
		StringBuilder url = new StringBuilder(currentAPIUrl);
		url.append(SSConstants.USER_PERMISSION_URL);
		Handler.Callback callBack = new Handler.Callback() {

			// This gets called when the user permission call has returned.

			@Override
			public boolean handleMessage(Message msg) {
				//Get user permissions
				int success = msg.arg1;
				if (success == -1) {
					String username = getBRSharedPreference(
							"preference_username", "");
					setBRSharedPreferenceBoolean(String.format("%s_%s", username,
							"preference_has_doc_drive_upload_permissions"), false);
				} else {
					String username = getBRSharedPreference(
							"preference_username", "");
					String userpermissionResponse = (String) msg.obj;
					if (userpermissionResponse.contains("Upload Repository Document")) {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_upload_permissions"), true);
					} else {
						setBRSharedPreferenceBoolean(String.format("%s_%s", username,
								"preference_has_doc_drive_upload_permissions"), false);
					}
				}
				return true;
			}

		};
		CheckForOrgPermissions userPermissionCheckTask = new CheckForOrgPermissions(
				userSession, callBack);
		userPermissionCheckTask.execute(url.toString());
	}

	/**
	 * Sets up the toolbar if the layout has one, the show-password toggle and the two buttons, and
	 * prefills the username stored by the last successful login.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.web_connector);
		Toolbar topToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (topToolbar != null) {
			setSupportActionBar(topToolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		
		final Button btnLogin = (Button) findViewById(R.id.btnLogin);
		final EditText editLogin = (EditText) findViewById(R.id.editLoginname);
		final EditText editPassword = (EditText) findViewById(R.id.editPassword);
		CheckBox chkShowPassword = (CheckBox) findViewById(R.id.chkShowPassword);

		chkShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					// The variation must be combined with TYPE_CLASS_TEXT, since a variation alone
					// does not make a text field; switching the type toggles masking in place.
					editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
				} else {
					editPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				}
			}
		});

		String loginName = getBRSharedPreference(
				"preference_username", "");
		// With no stored username the name field gets focus; otherwise the name is prefilled and
		// the keyboard opens on the password field.
		if (loginName.length() == 0)
			editLogin.requestFocus();
		else {
			editLogin.setText(loginName);
			editPassword.requestFocus();
			CommonUtils.showKeyboard(this, editPassword);
			
		}

		checkKnownLogin(editPassword, editLogin.getText().toString());

		editLogin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				EditText editLogin = (EditText) v;
				checkKnownLogin(editPassword, editLogin.getText().toString());
			}
		});

		btnLogin.setOnClickListener(new LoginListener());
		btnCancel.setOnClickListener(new CancelListener());


	}

	private void checkKnownLogin(final EditText editPassword, String loginname) {


	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_login, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch (id) {
			case android.R.id.home:
				// Up navigation finishes without calling setResult, so the caller gets
				// RESULT_CANCELED, the Activity default.
				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	private class CancelListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Cancel hands the launching Intent back unchanged with RESULT_CANCELED.
			Intent data = getIntent();
			setResult(RESULT_CANCELED, data);
			finish();
		}

	}

	private class LoginListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			EditText editLogin = (EditText) findViewById(R.id.editLoginname);
			EditText editPassword = (EditText) findViewById(R.id.editPassword);
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			// Only a missing view or null text is caught here; an empty name passes and is
			// rejected in loginAsync.
			if (editLogin == null || editLogin.getText() == null) {
				CommonUtils.makeLongToast(LoginActivityPreM.this,
						"You must enter a username.");
			} else {
				if (btnLogin != null) {
					// The button stays disabled while a request is in flight; loginAsync
					// re-enables it on a failed check and onPostExecute does so after the reply.
					btnLogin.setEnabled(false);
				}
				// Stored in the field because checkOrgPermissions and checkUserPermissions read it
				// later.
				username = editLogin.getText().toString();
				String password = editPassword.getText().toString();
				loginAsync(password);
			}
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
        // Clears the shared loggingIn flag whenever this screen stops, whether or not a login
        // finished.
        CommonUtils.loggingIn = false;
	}

	/**
	 * Used after a failed login so the next attempt starts with an empty password.
	 */
	private void clearPassword() {
		EditText editPassword = (EditText) findViewById(R.id.editPassword);
		if (editPassword != null)
			editPassword.setText("");
	}

	/**
	 * Checks the credentials, builds the login URL and starts XmlLoginAsync; called from the login
	 * button with the password read from its field.
	 */
	private void loginAsync(String password) {
		String url;
		// A null or empty name or password ends here with a toast and the button re-enabled, since
		// no request will re-enable it.
		if (username == null || password == null || username.length() < 1
				|| password.length() < 1) {
			CommonUtils.makeLongToast(this, getString(R.string.username_or_password_missing));
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			if (btnLogin != null) {
				btnLogin.setEnabled(true);
			}
			return;
		}
		String currentAPIUrl = getBRSharedPreference(
				"preference_apiurlconfiguration", SSConstants.API_URL);

		try {
			StringBuilder loginUrl = new StringBuilder(currentAPIUrl);
			// LOGIN_URL is filled with the form-encoded name and password in that order, e.g. a
			// password "a b&c" becomes "a+b%26c", so separator characters cannot break the query.
			loginUrl.append(String.format(SSConstants.LOGIN_URL,
					URLEncoder.encode(username, "UTF-8"), URLEncoder.encode(password, "UTF-8")));
			url = loginUrl.toString();
		} catch (UnsupportedEncodingException e) {
			// Not expected, since "UTF-8" is always supported; fall back to the raw values
			e.printStackTrace();

			StringBuilder loginUrl = new StringBuilder(currentAPIUrl);
			loginUrl.append(String.format(SSConstants.LOGIN_URL,
					username, password));
			url = loginUrl.toString();
		}

		try {
			XmlLoginAsync loginAsync = new XmlLoginAsync(this, username,
					password);
			// Only failures to start the task are caught and logged here; errors of the request
			// itself end up in the Response.
			loginAsync.execute(url);
		} catch (Exception e) {
			Log.e("XmlLoginAsync", "" + e.getMessage());
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Both texts are saved, password included, and written back in onRestoreInstanceState once
		// the views are recreated.
		outState.putString(STATE_LOGINNAME, ((EditText) findViewById(R.id.editLoginname))
				.getText().toString());
		outState.putString(STATE_PASSWORD, ((EditText) findViewById(R.id.editPassword))
				.getText().toString());
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		((EditText) findViewById(R.id.editLoginname)).setText(savedInstanceState
				.getString(STATE_LOGINNAME));
		((EditText) findViewById(R.id.editPassword)).setText(savedInstanceState
				.getString(STATE_PASSWORD));
	}

	/**
	 * Sends the login request off the main thread and applies the result on it; one instance is
	 * created per click with the credentials it will report back.
	 */
	private class XmlLoginAsync extends AsyncTask<String, Void, Response> {
		private static final String TAG = "XmlLoginAsync";
		private XmlLoginHandler loginXmlParser;
		private Context context;
		private ProgressDialog pd;
		private String urlString;
		/**
		 * Copies of the submitted credentials; username shadows the activity field of the same
		 * name, which is why the user info callback names XmlLoginAsync.this.username.
		 */
		private String username;
		private String password;

		public XmlLoginAsync(Context context, String username, String password) {
			super();
			this.context = context;
			this.username = username;
			this.password = password;

		}

		@Override
		protected void onPreExecute() {
			// Shows an indeterminate progress dialog that the user cannot cancel; onPostExecute
			// dismisses it.
			isAuthenticated = false;
			CharSequence loggingInTitle = context.getResources().getText(
					R.string.logging_in);
			CharSequence verifyingCredsMsg = context.getResources().getText(
					R.string.verifying_credentials);
			pd = ProgressDialog.show(context, loggingInTitle,
					verifyingCredsMsg, true, false);

		}

		@Override
		protected Response doInBackground(String... params) {

			// params comes from the execute() call: params[0] is the url
			urlString = params[0];
			Response response = new Response();
			SAXParserFactory saxParserFactory = SAXParserFactory.newInstance();
			// The SAX Parser references the handler that's created to parse all the
			// elements
			SAXParser saxParser;
			try {
				loginXmlParser = new XmlLoginHandler(context);
				saxParser = saxParserFactory.newSAXParser();
				XMLReader xmlReader = saxParser.getXMLReader();
				// Do not resolve external entities in the server response
				try {
					// External entities stay off where the parser supports these features; an
					// unsupported feature is skipped and parsing goes on.
					xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (SAXException ignored) {
					// Feature not supported by this parser
				}
				xmlReader.setContentHandler(loginXmlParser);

				// The POST reply is fed straight to the reader, so the handler fills its fields
				// while the response is read.
				InputSource is = new InputSource(CommonUtils.downloadUrlPOST(urlString));
				xmlReader.parse(is);

				// Copies what the handler collected into the Response; setJsessionid is reached
				// only after a complete parse.
				response.success = loginXmlParser.success;
				response.error = loginXmlParser.error;
				response.errorelement = loginXmlParser.errorelement;
				response.errormessage = loginXmlParser.errormessage;
				response.setJsessionid(loginXmlParser.sessionID);
				response.count = loginXmlParser.count;

			} catch (SAXException ex) {
				Log.e(TAG, ex.getLocalizedMessage(), ex);
				ex.printStackTrace();

				// Every failure gives success "false" and the exception message as error, which
				// the alert shows when no error message was parsed.
				response.success = "false";
				response.error = ex.getLocalizedMessage();
			} catch (ParserConfigurationException ex) {
				Log.e(TAG, ex.getLocalizedMessage(), ex);
				ex.printStackTrace();

				response.success = "false";
				response.error = ex.getLocalizedMessage();
			} catch (IOException ex) {
				Log.e(TAG, ex.getLocalizedMessage(), ex);
				ex.printStackTrace();

				response.success = "false";
				response.error = ex.getLocalizedMessage();
			} catch (Exception ex) {
				Log.e(TAG, ex.getLocalizedMessage(), ex);
				ex.printStackTrace();

				response.success = "false";
				response.error = ex.getLocalizedMessage();
			}

			return response;
		}

		@Override
		protected void onPostExecute(Response response) {
			super.onPostExecute(response);
			// Success is decided only by a non-empty session id; the parsed success field is not
			// consulted.
			if (response.getJsessionid() != null && response.getJsessionid().length() > 0) {
				Intent data = getIntent();
				if (response.getJsessionid().length() > 0) {

					// User update
					CommonDBUtils.saveSessionToDB(getBaseContext(), username,
							response.getJsessionid());

					// The session goes to the database and the username to preferences before the
					// permission checks start, because those checks read both.
					setBRSharedPreference("preference_username",
							username);

					// Installs the session cookie for later HTTP requests of the process.
					saveSessionToCookieManager(response);
					Log.v("LoginAsync", "Session established");
					// The result carries the session id, name and password under the EXTRA_* key
					// names.
					data.putExtra("jsessionid", response.getJsessionid());
					data.putExtra("loginname", username);
					data.putExtra("password", password);

					setResult(RESULT_OK, data);
					isAuthenticated = true;
					LogEvent.APIEvent(
							GenericDBHelper.createInspectInstance(context, applicationType),
							String.format("Login succeeded for: %s user: %s", applicationType, username));

					//Now check org permissions.
					checkOrgPermissions();
					// The org and user permission checks run as separate requests, so their
					// callbacks arrive after this method has returned and the activity is
					// finishing.
					checkUserPermissions();
					// Sets a per-user flag from the org name once the user info arrives; when the
					// bundle or orgName is missing no flag is written, so any earlier value stays.
					Handler.Callback callBack = new Handler.Callback() {

						// This gets called when the user info call has returned.

						@Override
						public boolean handleMessage(Message msg) {
							Bundle userInfo = msg.getData();
							if (userInfo != null && userInfo.getCharSequence("orgName") != null) {
								// A fixed substring of the org name decides the flag: true on a
								// match, false otherwise.
								if (userInfo.getCharSequence("orgName").toString().contains("Acme Distribution")) {
									setBRSharedPreferenceBoolean(String.format("%s_%s", XmlLoginAsync.this.username,
											"isHagemeyer"), true);
								} else {
									setBRSharedPreferenceBoolean(String.format("%s_%s", XmlLoginAsync.this.username,
											"isHagemeyer"), false);
								}
							}
							// Returning false lets the Handler's own handleMessage run as well.
							return false;
						}

					};
					// Fetch user information
					FetchUserInfoAsyncTask fetchUserInfoAsyncTask = new FetchUserInfoAsyncTask(context, callBack);
					String currentAPIUrl = getBRSharedPreference(
							"preference_apiurlconfiguration", SSConstants.API_URL);
					currentAPIUrl += SSConstants.USERINFO_URL;
					// The task receives the user info endpoint and the username as its two
					// parameters.
					fetchUserInfoAsyncTask.execute(currentAPIUrl, username);
					// Finishing here delivers RESULT_OK to the caller while the three started
					// requests complete in the background.
					finish();
				} else {
					setResult(RESULT_CANCELED, data);
					isAuthenticated = false;
				}
			} else {

				// Failure path: logs the attempt, empties the password field and shows an alert
				// whose OK button only closes it.
				LogEvent.APIEvent(
						GenericDBHelper.createInspectInstance(context, applicationType),
						String.format("Login failed for: %s user: %s", applicationType, username));
				clearPassword();
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//Do nothing
					}
				};
				AlertDialog.Builder loginFailedAlertBuilder = new AlertDialog.Builder(LoginActivityPreM.this);
				CharSequence OK = getResources().getText(R.string.ok);

				// The parsed error message is preferred; otherwise error is shown, which holds the
				// exception text after a failed request.
				loginFailedAlertBuilder.setTitle(getResources().getString(R.string.error))
						.setMessage(response.errormessage != null ? response.errormessage : response.error)

						.setPositiveButton(OK, dialogClickListener).show();
			}
			// The cast holds because loginAsync passes the activity itself as context; the button
			// is re-enabled on both paths, even though after success the activity is already
			// finishing.
			Button btnLogin = (Button) ((LoginActivityPreM) context)
					.findViewById(R.id.btnLogin);
			if (btnLogin != null) {
				btnLogin.setEnabled(true);
			}
			// Dismissed last, on both outcomes.
			if (pd != null) {
				pd.dismiss();
			}

		}

		/**
		 * Puts the session id into the process-wide default CookieManager as cookie jsessionid,
		 * creating and installing a manager when none is set, so later requests through
		 * HttpURLConnection send it.
		 */
		private void saveSessionToCookieManager(Response response) {
			CookieManager cookieManager = (CookieManager) CookieHandler
					.getDefault();
			String url = null;
			if (cookieManager == null) {
				cookieManager = new CookieManager();
			}
			HttpCookie uploadCookie = new HttpCookie("jsessionid",
					response.getJsessionid());

			// The cookie domain depends on whether the login URL contains the development host
			// marker; every other URL gets the second domain.
			if (urlString.contains("https://devserver")) {
				uploadCookie.setDomain("devserver.example");
				url = "https://devserver.example";
			} else {
				uploadCookie.setDomain("reports-company.example");
				url = "https://m.reports-company.example";
			}
            // Path "/" makes the cookie apply to every path of the domain; version 0 is the
            // original Netscape cookie format.
            uploadCookie.setPath("/");
            uploadCookie.setVersion(0);

			try {
				cookieManager.getCookieStore().add(new URI(url),
						uploadCookie);
				// setDefault runs only when the URI parses; otherwise a newly created manager is
				// never installed.
				CookieHandler.setDefault(cookieManager);
			} catch (URISyntaxException e) {
				e.printStackTrace();
			}

		}
	}

}
