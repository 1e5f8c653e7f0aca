package com.solmevik.scanseries.webconnector;

import httpmethods.UrlPostRequest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;
import androidx.fragment.app.x_2;

import httputil.HttpResponseText;
import com.solmevik.scanseries.R;
import com.solmevik.scanseries.SSConstants;
import com.solmevik.scanseries.api.Building;
import com.solmevik.scanseries.api.CurrentTimeCheckTask;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.serviceticket.db.ServiceTicket;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketTime;
import com.solmevik.scanseries.util.CommonUtils;
import com.solmevik.scanseries.widget.SendBuildingsArrayAdapter;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import httpentity.FileEntity;
import httpentity.HttpEntityBase;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import httpimpl.DefaultHttpClient;
import httpclient.HttpClient;

public class Connector extends BRActivity implements ActionBar.TabListener, SearchView.OnQueryTextListener {

	/**
	 * This list is static, so it outlives any one Connector instance. GetBuildingsFragment builds
	 * its adapter from it.
	 */
	public static List<Building> buildings = new ArrayList<Building>();

	private class TimeCheck extends CurrentTimeCheckTask {

		public TimeCheck(Context context) {
			super(context);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// When the clock check reports the device time as off, the user is offered the system
			// date settings. Cancel just closes the dialog.
			if (result.equals(TIME_OFF)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						Connector.this);
				alertDialogBuilder.setMessage(getResources().getString(
						R.string.date_time_settings_check));

				alertDialogBuilder.setPositiveButton(
						getResources().getString(R.string.open_date_time_settings), 
						new DialogInterface.OnClickListener() {
							
					@Override
					public void onClick(DialogInterface dialog,
							int which) {

						Intent intent = new Intent(
								"android.settings.DATE_SETTINGS");
						startActivity(intent);

					}
				});
				alertDialogBuilder.setNegativeButton(
						getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
		}

	}

	private class UploadServiceTicketsAsyncTask extends
			AsyncTask<String, Void, String> {

		private Context context;
		private String applicationType;
		private String buildingid;
		private String inspectionid;
		private String jsessionid;
		private String sendServiceTicketsUrl;

		private String submittedId;

		private ProgressDialog pd;

		private ArrayList<String> failedResponses = new ArrayList<String>();

		private String getTimeXml(ServiceTicketTime time) {

			StringBuilder bld = new StringBuilder();
			bld.append("<time>");

			bld.append(String.format("<timeid>%s</timeid>", time.getTimeid()));
			bld.append(String.format("<tickettimeid>%s</tickettimeid>",
					time.getTickettimeid()));
			bld.append(String.format("<type>%s</type>", time.getType()));
			bld.append(String.format("<sku>%s</sku>", time.getSku()));
			bld.append(String.format("<rateperhour>%s</rateperhour>",
					time.getRateperhour()));

			bld.append(String.format("<minintervalminutes>%s</minintervalminutes>",
					time.getMinintervalminutes())); 
			
				
			// A nonzero quantity is sent as the minutes. Otherwise the minimum interval is parsed
			// instead, so quantity 0 with an interval of "15" sends <minutes>15</minutes>. An
			// interval that is not an integer sends 0, and a null interval leaves the <minutes>
			// element out entirely.
			if (time.getQuantity() != 0) {
				bld.append(String.format("<minutes>%d</minutes>",
						time.getQuantity()));
			} else {
				if ( time.getMinintervalminutes() != null ) {
					try {
						int mins = Integer.parseInt(time
								.getMinintervalminutes());
						bld.append(String.format("<minutes>%d</minutes>", mins));
					} catch (NumberFormatException e) {
						Log.d("getTimeXml", ""+e.getMessage());
						bld.append("<minutes>0</minutes>");
					}

				}

			}

			bld.append("</time>");

			String str = bld.toString();
			return str;

		}

		private boolean postServiceTicketEvent(ServiceTicket tkt) {

			OkHttpClient client = new OkHttpClient();

			FormBody formBody = new FormBody.Builder()
					.a("xml", getEventXml(tkt)).b();

			// The base URL comes from shared preferences and falls back to SSConstants.API_URL.
			// The event path is then appended to it.
			final String URL = CommonUtils.getBRSharedPreference(context, 
					"preference_apiurlconfiguration", SSConstants.API_URL) + 
					SSConstants.SERVICE_EVENT_URL;
 
			Request request = new Request.Builder().g(URL)
					.e(formBody)
					.b("Cookie", String.format("JSESSIONID=%s", jsessionid) )
					.a();

			Response response;

			String result = "";

			try {
				okhttp3.Call call = client.newCall(request);
				response = call.p();

				Log.d("event_response", response.a().C());

				if (response.k() == 200) {
					result = response.a().toString();

				} else {

					result = response.H();

				}

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Only the literal success="false" in the response is logged as a failed event. Every
			// other result goes to the success log.
			if (result.contains("success=\"false\"")) {
				Log.e("event_error", String.format(
						"Failed to upload event: %s", tkt.getTicketID()) );
				Log.e("event_error", String.format(
						"result: %s",  result) );

			} else {
				Log.e("event_success", String.format(
						"Uploaded comment: %s", tkt.getTicketID()));
			}

			return false;
			
		}

		private String postUsingFileEntity(File file) {

			String result = "";

			HttpClient httpclient = new DefaultHttpClient();

			UrlPostRequest request = new UrlPostRequest(sendServiceTicketsUrl);
			// The server session is identified by the JSESSIONID cookie passed in to the task.
			request.setHeader("Cookie", "JSESSIONID=" + jsessionid);
			request.setHeader("Connection", "keep-alive");
			request.setHeader("Accept", "*/*");

			try {
				
				HttpEntityBase entity = new FileEntity(file, "UTF-8");

				entity.setContentType("text/xml");
				request.setHeader("Content-Type",
						"application/x-www-form-urlencoded;");
				request.setEntity(entity);
				
				// Do the post
				result = HttpResponseText.read(httpclient.execute(request).getEntity());

			} catch (IOException e) {
				e.printStackTrace();

			}

			return result;

		}

		/**
		 * Ticket fields, signature, assigned user, materials, time and discrepancies are written
		 * in this fixed order inside <response><serviceticket>.
		 */
		private void printServiceTicketXml(PrintWriter writer,
				ServiceTicket tkt, String appId, String buildingId,
				String inspectId) {

			writer.write("<response><serviceticket>");

			writer.write(String.format("<appid>%s</appid>", appId));
			writer.write(String.format("<buildingid>%s</buildingid>", buildingId));
			// The inspection id element is omitted when the id is null or empty.
			if (inspectId != null && inspectId.length() > 0) {
				writer.write(String.format("<inspectionid>%s</inspectionid>",
						inspectId));

			}
			writer.write(String.format("<priority>%s</priority>",
					tkt.getPriority()));
			writer.write(String.format("<status>%s</status>", tkt.getStatus()));
			writer.write(String.format("<customerpo>%s</customerpo>",
					tkt.getCustomerPO()));
			writer.write(String.format("<reason>%s</reason>", tkt.getReason()));
			writer.write(String.format("<description>%s</description>",
					tkt.getServiceDescription()));
			writer.write(String.format("<identifier>%s</identifier>",
					tkt.getIdentifier()));

			writer.write(getServiceTicketSignatureXml(tkt));

			writer.write("<userlist>");
			writer.write(String.format("<userid>%s</userid>",
					tkt.getAssignedUser()));
			writer.write("</userlist>");

			writer.write(getServiceTicketMaterialXml(tkt));

			writer.write(getServiceTicketTimeXml(tkt));

			writer.write(getServiceTicketDiscrepancyXml(tkt));

			writer.write("</serviceticket></response>");

		}

		/**
		 * The event is posted only when the upload response carries a non-empty ticketid. That id
		 * is stored on the ticket before the event is sent.
		 */
		private void scheduleEvent(String result, ServiceTicket tkt) {
			String ticketid = getParsedString(result, "ticketid");
			if (ticketid != null && !ticketid.isEmpty()) {
				tkt.setTicketID(ticketid);
				
				postServiceTicketEvent(tkt);
			}

		}

		@Override
		protected void onPreExecute() {

			pd = new ProgressDialog(context);
			pd.setTitle(context.getResources()
					.getText(R.string.uploading).toString());
			pd.setMessage(context.getResources()
					.getText(R.string.uploading_image_data).toString());

			pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pd.setProgress(0);
			pd.setMax(100);
			pd.setIndeterminate(false);
			pd.setCancelable(true);
			pd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {

					UploadServiceTicketsAsyncTask.this.cancel(true);

				}
			});

			runOnUiThread(new Runnable() {
				public void run() {
					pd.show();
				}
			});
		}

		/*
		 * HTTP POST DATA COLLECTED
		 */
		@Override
		protected String doInBackground(String... values) {

			// Look for values from calling method
			if (values != null) {
				// Arguments must arrive in this order: upload URL, inspection id, submitted id,
				// session id. The inspection id must parse as a long.
				this.sendServiceTicketsUrl = values[0];
				this.inspectionid = values[1];
				this.submittedId = values[2];
				this.jsessionid = values[3];

				List<ServiceTicket> ticketList = getServiceTickets(buildingid,
						Long.parseLong(inspectionid), appId);

				if (ticketList != null && ticketList.size() > 0) {

					int total = ticketList.size();

					int done = 1;

					// The session check only runs when there are tickets to send. With no tickets
					// the task returns "success" even without a session.
					if (jsessionid == null) {

						return "invalid token";
					}
					
					for ( final ServiceTicket tkt : ticketList) {
						
						int progress = Math.round( done / total);
						setDialogProgress(progress);

						// The millisecond timestamp keeps the cache file name distinct for each
						// ticket on each run. Because of the exists check below, a file that
						// already has this name is posted as it is, without being rewritten.
						String timeStamp = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS").format(new Date());
						String tempFilename = String.format("%s_%s_%s",
								buildingid, tkt.getId(), timeStamp);

						Log.i("Uploading srv tickets:", tempFilename);

						File dir = context.getCacheDir();
						File file = new File(dir, tempFilename);

						if (!file.exists()) {
							try {

								FileOutputStream fileOutputStream = new FileOutputStream(
										file);

								PrintWriter writer = new PrintWriter(
										fileOutputStream);

								// The file is posted with a form-urlencoded header, so this prefix
								// makes the whole XML document the value of a single form field
								// named xml.
								writer.print("xml=");

								printServiceTicketXml(writer, tkt, appId,
										buildingid, submittedId);

								writer.println("");
								writer.flush();
								writer.close();

								fileOutputStream.close();

							} catch (FileNotFoundException e) {
								e.printStackTrace();
								Log.i("writeTempFile",
										"******* File not found. Did you"
												+ " add a WRITE_EXTERNAL_STORAGE permission to the "
												+ "  manifest?");

							} catch (IOException e) {
								e.printStackTrace();
							}

						}
						
						done++;

						String result = postUsingFileEntity(file);

						// Only a response containing success="true" counts as uploaded. In that
						// case the server's ticket id is used to post the event, and then the
						// local ticket is deleted. Any other response is kept in failedResponses,
						// and the ticket is left in place.
						if (result.contains("success=\"true\"")) {

							// Look for TicketID in response
							// then do a postServiceTicketEvent to complete the
							// process

							scheduleEvent(result, tkt);

							deleteServiceTickets(tkt);
							
						} else {

							failedResponses.add(result);
						}

					}

					// Progress after the loop is fixed at 92, and then 98 before returning.
					setDialogProgress(92);

				}

			}

			setDialogProgress(98);
			return "success";
		}


		@Override
		protected void onPostExecute(String result) {
			if (pd != null) {
				pd.dismiss();
			}

			// Only "success" moves on to sending buildings with the same session. Any other
			// result, such as "invalid token", sends the user back to login.
			if (result.equals("success")) {
				Log.v("UploadSTAsyncTask",
						"onPostExecute - upload service tickets succeeded " + buildingid);
				((Connector) context).sendBuildings(jsessionid);

			} else {

				CommonUtils.login(context, applicationType);

			}
		}

		/**
		 * doInBackground runs off the UI thread, so progress changes are posted to it.
		 */
		private void setDialogProgress(final int progress) {

			runOnUiThread(new Runnable() {
				public void run() {
					pd.setProgress(progress);
				}
			});

		}
	}

	public static class SendBuildingsFragment extends ListFragment {

		/**
		 * The fragment argument representing the section number for a fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private final static String TAG = "SendBuildingsFrag";

	
		private SendBuildingsArrayAdapter adapter;

		
		/**
		 * Gets a list of currently selected buildings
		 * 
		 * @return - list of currently selected buildings
		 * 
		 */
		protected List<BuildingIDData> getSelectedBuildingList() {
			
			// Returns null if reading the list view throws. Otherwise it returns a list, which may
			// be empty, of the checked buildings.
			List<BuildingIDData> list = new ArrayList<BuildingIDData>();

			try {

				ListView lv = getListView();
				if (lv != null) {

					for (int i = 0 ; i < lv.getCount() ; i++) {
	
						if (((SendBuildingsArrayAdapter) lv.getAdapter())
								.getSelected(i)) {
							list.add(((SendBuildingsArrayAdapter) lv.getAdapter())
									.getItem(i));
							
						}
					}
	
		
				}
				
			} catch (Exception e) {
				Log.e(TAG, ""+e.getMessage());
				return null;
			}

			return list;
		}

		// check if there are any buildings selected
		protected boolean isBuildingSelected() {

			try {

				SendBuildingsArrayAdapter sbaa = adapter;
				
				if (sbaa != null) {

						if (adapter.isBuildingSelected()) {
							return true;
						} 

				}

			} catch (Exception e) {
				Log.e(TAG, ""+e.getMessage());
			}

			return false;
		}

		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(R.layout.activity_send_buildings,
					container, false);

			Connector c = (Connector) this.getActivity();

			if (c != null) {
				if (c.applicationType != null && !c.applicationType.isEmpty()) {

					Resources r = c.getResources();

					// The watermark drawable is looked up by name from the lower-cased application
					// type. A type of "ABC" looks up drawable watermark_abc.
					int draw = r
							.getIdentifier(
									String.format("watermark_%s",
											c.applicationType.toLowerCase()),
									"drawable", "com.solmevik.ScanSeries");
					BitmapDrawable set = (BitmapDrawable) ContextCompat.getDrawable(c,
							draw);

					set.setGravity(Gravity.CENTER);

					rootView.setBackgroundResource(draw);
				}
			}

			return rootView;
		}

		@Override
		public void onStart() {
			super.onStart();

			ListView lv = getListView();

			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
						long arg3) {

		
					SendBuildingsArrayAdapter adptr = (SendBuildingsArrayAdapter) arg0
							.getAdapter();

					// This flips the row's current selection, then rebuilds the options menu so it
					// reflects whether anything is selected.
					boolean checked = !adptr.getItem(arg2).isSelected();
					adptr.setItemChecked(arg2, checked);

					SendBuildingsFragment.this.getActivity()
							.invalidateOptionsMenu();	

				}
			});

			// Fetch buildings list for the adapter
			refreshAdapter();
		}
		
		public void refreshAdapter() {

			try {

				Connector c = (Connector) this.getActivity();
				
				if (c != null && c.dbInspectHelper != null) {
					
					Dao<BuildingIDData, String> dao = c.dbInspectHelper
							.getDao(BuildingIDData.class);

					QueryBuilder<BuildingIDData, String> queryBuilder = dao
							.queryBuilder();

					// Only buildings that are neither deleted nor already sent are offered for
					// upload.
					Where<BuildingIDData, String> where = queryBuilder.where();
					
					where.eq("deleted", false);
					where.and();
					where.eq("sent", false);
					
					PreparedQuery<BuildingIDData> preparedQuery = queryBuilder
							.prepare();
					
					List<BuildingIDData> list = dao.query(preparedQuery);

					if (list != null) {

						adapter = new SendBuildingsArrayAdapter(
								this.getActivity(), 0, list, c.applicationType, c.buildingId);

					}
					
				}

			} catch (SQLException e) {
				Log.e(TAG, "" + e.getMessage());
			}
			
			// If the query fails, whatever adapter was built on an earlier refresh stays on the
			// list.
			ListView lv = getListView();
			if (adapter != null) {
				lv.setAdapter(adapter);
			}

		}

	}

	/**
	 * Displays the list of buildings that can be downloaded from the service
	 */
	public static class GetBuildingsFragment extends ListFragment {

		private final static String TAG = "GetBuildingsFrag";
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.activity_download_buildings, container, false);

			// Set Watermark
			Connector c = (Connector) this.getActivity();
			if (c != null) {
				if (c.applicationType != null && !c.applicationType.isEmpty()) {

					Resources r = this.getResources();

					int draw = r
							.getIdentifier(
									String.format("watermark_%s",
											c.applicationType.toLowerCase()),
									"drawable", "com.solmevik.ScanSeries");
					BitmapDrawable set = (BitmapDrawable) ContextCompat.getDrawable(c,
							draw);

					set.setGravity(Gravity.CENTER);

					rootView.setBackgroundResource(draw);
				}
			}
			return rootView;
		}

		
		@Override
		public void onStart() {
			super.onStart();

			final Connector c = (Connector) GetBuildingsFragment.this
					.getActivity();
			
			if (c != null) {
				SearchManager searchManager = (SearchManager) c
						.getSystemService(Context.SEARCH_SERVICE);

				final SearchView searchView = (SearchView) c
						.findViewById(R.id.search);
				searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				
				// The search view is clicked open automatically except on Samsung devices.
				if (c != null && !c.isSamsungDevice() ) {
					searchView.performClick();
				}

				// Initialize the Action Bar SearchView
				searchView.setOnQueryTextListener(c);

				searchView.setOnCloseListener(new SearchView.OnCloseListener() {

					@Override
					public boolean onClose() {
						searchView.clearFocus();
						// Returning false lets the search view go on with its default close
						// handling.
						return false;
					}
					
				});
				
				
				// Focus is requested on touch. Returning false still lets the view handle the
				// touch normally.
				searchView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						v.requestFocusFromTouch();
						return false;
					}
					
				});
	
			}
			
			ListView lv = this.getListView();
			if (lv != null ) {
				
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						CheckBox cb = (CheckBox) view.findViewById(R.id.check);
						TextView label1 = (TextView) view
								.findViewById(R.id.label1);
				
						if (cb != null && label1 != null ) {
							
							Connector c = (Connector) GetBuildingsFragment.this
									.getActivity();
							
							// A building that already exists locally cannot be checked; the box is
							// cleared and a toast is shown. Otherwise the check count is updated
							// with the new state before the box is toggled.
							if (c.isBuildingExists(label1.getText().toString())) {
								cb.setChecked(false);
						
									CommonUtils.makeShortToast(
											GetBuildingsFragment.this
													.getActivity(),
											GetBuildingsFragment.this
													.getResources().getString(
															R.string.building_already_exists_toast));
								
							} else {
								
								// if checkbox clicked add to list selected
								c.maintainCheckCount(!cb.isChecked());
								cb.setChecked(!cb.isChecked());
							
							}
						}
					}
				});
						
			}

		}
		
		public void refreshAdapter(Context context) {
			
			if ( context != null) {
				
				// The static list is replaced with an empty one if it is null, so the adapter
				// never gets null.
				if (buildings == null) {
					buildings = new ArrayList<Building>();
				}
				
				AbsListView lv = getListView();
				
				if ( lv != null ) {
					// The download list uses single choice mode.
					lv.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
				}
				
				setListAdapter(new InteractiveArrayAdapter(
						context, buildings));
			}
			
		}
	}

	/**
	 * A pager adapter that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends x_2 {

		/**
		 * Each fragment is created once and cached, so a page always gets the same instance back.
		 * Position 0 is the send page, and any other position is the get page.
		 */
		private GetBuildingsFragment getBuildingsFragment;
		private SendBuildingsFragment sendBuildingsFragment;

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			Fragment frag = null;
			switch (position) {
			case 0:
				if (sendBuildingsFragment == null) {
					sendBuildingsFragment = new SendBuildingsFragment();
				}
				frag = sendBuildingsFragment;
				break;
			default:
				if (getBuildingsFragment == null) {
					getBuildingsFragment = new GetBuildingsFragment();
				}
				frag = getBuildingsFragment;
				break;
			}

			return frag;
		}

		@Override
		public int getCount() {
			// Show 2 total pages.
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return getString(R.string.title_section1);
			case 1:
				return getString(R.string.title_section2);
			}
			return null;
		}

		/**
		 * Positions other than 0 and 1 return null here, and getIcon returns -1 for them.
		 */
		public View getTabView(int pos) {

			View view = null;
			LayoutInflater inflater;

			switch (pos) {
			case 0:

				// Indicate upload is first tab
				inflater = LayoutInflater.from(Connector.this);
				View layout = inflater.inflate(
						R.layout.tab_indicator_upload, null, false);
				view = layout;
				break;

			case 1:
				// Indicate download is second
				inflater = LayoutInflater.from(Connector.this);
				View layout2 = inflater.inflate(
						R.layout.tab_indicator_download, null, false);

				view = layout2;
				break;
			}
			return view;
		}

		public int getIcon(int position) {
			Locale l = Locale.getDefault();
			switch (position) {
			case 0:
				return R.drawable.upload_to_cloud;
			case 1:
				return R.drawable.download_from_cloud;
			}
			return -1;
		}

	}

}
