/*
 * Shows one inspection image in one of two modes and lets the user rotate it, retitle it or delete
 * it. When the launching intent carries a title extra, the image is a nameplate stored as a file
 * and loaded with Glide. Otherwise it is a discrepancy image read from a database row keyed by
 * building, scan number and image id. For discrepancy images, rotations and note edits are written
 * straight back to the row. For nameplates, the new file path and title are kept in fields and
 * handed back to the caller only through the home action. The edit controls appear only when the
 * device has camera hardware and the user's stored permission flag is set.
 */
package com.solmevik.scanseries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.db.AssociatedImage;
import com.solmevik.scanseries.scan.Scanner;
import com.solmevik.scanseries.ui.FailOtherInspectionActivity;
import com.solmevik.brforms.util.NoteActivity;
import com.solmevik.scanseries.util.CommonUtils;
import com.bumptech.glide.request.RequestOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageViewActivity extends BRActivity {

	/**
	 * For nameplates, this holds the full decoded file, loaded on the first rotation and reused as
	 * the source for later turns. For discrepancy images, it holds the bitmap taken from the
	 * database row.
	 */
	private Bitmap mBitmap = null;
	private ImageView mImageView = null;

	private String mImagePath = null;
	private String mImageTitle = null;
	private int imageId = 0;
	/**
	 * Cumulative turn in degrees, always 0, 90, 180 or 270; each turn is applied to the starting
	 * bitmap, not to the previous result.
	 */
	private int rotation = 0;
	private AssociatedImage associatedImage = null;
	private boolean cameraHardwareIsAvailable = false;
	private boolean hasDocDriveUpload = false;
	private boolean isImageChanged = false;
	/**
	 * True for database-backed discrepancy images and false for file-backed nameplates; onCreate
	 * sets it from whether a title extra was passed.
	 */
	private Boolean isAssociatedImageType = true;

    public static final String EXTRA_IMAGE_PATH = "com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_PATH",
                               EXTRA_IMAGE_CHANGED = "com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_CHANGED",
                               EXTRA_IMAGE_TITLE = "com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_TITLE",
                               EXTRA_IMAGE_ID = "com.solmevik.scanseries.ImageViewActivity.EXTRA_IMAGE_ID";

    /**
     * Any exception from the delete is caught and the table is created instead, so in that case no
     * row is removed.
     */
    private void deleteAssociatedImage(AssociatedImage img) {
		try {
			dbInspectHelper.deleteItemNoAppId(AssociatedImage.class, img);
		} catch (Exception ex) {
			dbInspectHelper.createTable(AssociatedImage.class);
		}
	}

	/**
	 * Removes either the row or the file, depending on the mode. It then reuses the launching
	 * intent as the result, with a "delete" extra holding the string "true", and finishes.
	 */
	private void deleteImage() {
		if (isAssociatedImageType) {
			deleteAssociatedImage(associatedImage);
		} else {
			File imageFile = getImageFile(mImagePath);
			imageFile.delete();
		}

		// Prepare data intent 
		Intent data = getIntent();
		data.putExtra("delete", "true");
		// Activity finished ok, return the data
		setResult(RESULT_OK, data);

		finish();
	}

	/**
	 * Filters on building, scan number, image id and not deleted, and returns the first match. If
	 * the result list is empty, get(0) throws, which lands in the catch, so that case also ends in
	 * a table-creation call and null.
	 */
	private AssociatedImage getAssociatedImage() {
		List<AssociatedImage> listImages = new ArrayList<>();
		try {
			HashMap<String, Object> queryMap = new HashMap<String, Object>();
			queryMap.put("buildingid", buildingId);
			queryMap.put("scannumber", scanNumber);
			queryMap.put("id", imageId);
			queryMap.put("deleted", false);

			listImages = dbInspectHelper.getDatabaseListMultiFilteredAnd(AssociatedImage.class, queryMap);
			if (listImages != null) {
				return listImages.get(0);
			} 
		} catch (Exception ex) {
			dbInspectHelper.createTable(AssociatedImage.class);
		}
		return null;
	}

	/**
	 * TC55 scanners keep images under the app's external Pictures directory, while other devices
	 * use the internal files directory; onCreate makes the same choice inline.
	 */
	private File getImageFile(String name) {
		if (Scanner.isTC55()) {
			return new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), name);
		}
		return new File(getFilesDir(), name);
	}
	
	/**
	 * Shows the turn at once through a zero-length animation with fill-after, so the view keeps
	 * the rotated pose while its drawable stays unchanged. It then saves a rotated copy. The angle
	 * is absolute from the start; a third tap, for example, passes 270.
	 */
	private void rotate(final float degrees){
		Animation rotateAnim = new RotateAnimation(0.0f, degrees,
												   Animation.RELATIVE_TO_SELF, 0.5f,
												   Animation.RELATIVE_TO_SELF, 0.5f);

		rotateAnim.setDuration(0);
		rotateAnim.setFillAfter(true);

		mImageView.startAnimation(rotateAnim);

		Bitmap source = ((BitmapDrawable) mImageView.getDrawable()).getBitmap();
		// Nameplate images are shown center-cropped, so the full image is read from its file once
		// and kept as the starting point for every turn.
		if (!isAssociatedImageType) {
			if (mBitmap == null) {
				mBitmap = BitmapFactory.decodeFile(getImageFile(mImagePath).getPath());
			}
			if (mBitmap != null) {
				source = mBitmap;
			}
		}
		// cropIt gets the rotation field rather than the degrees argument; the two are equal
		// because rotateImage passes rotation.
		Bitmap rotatedBitmap = FailOtherInspectionActivity.cropIt(source,
				                      rotation);
		if (rotatedBitmap != null) {
			FileOutputStream out = null;
			if (isAssociatedImageType) {
				associatedImage.setImagePhoto(rotatedBitmap);
				// PNG is lossless, so the quality value of 100 has no effect. The resulting bytes
				// are stored as the row's image data, alongside the bitmap set just above.
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				byte[] byteArray = stream.toByteArray();

				associatedImage.setImageData(byteArray);
				updateAssociatedImage(associatedImage);
			} else {
				try {
					// Nameplate images live as files. The old file is removed first and a
					// fresh timestamped name is written, and mImagePath follows it so the home
					// action returns the new path.
					File imageFile = getImageFile(mImagePath);
					imageFile.delete();
					mImagePath = String.format("npimage_%s_%s_%s_%s.png", buildingId, scanNumber, "imageattributedata1", CommonUtils.getTimeStampString());
					out = new FileOutputStream(getImageFile(mImagePath));
					rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
					out.flush();
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Advances by 90 and wraps a full turn back to 0, so 270 goes to 360 and then to 0. It marks
	 * the image changed so the home action reports it.
	 */
	private void rotateImage() {
		rotation = rotation + 90;
		if (rotation >= 360) {
			rotation = 0;
		}

		isImageChanged = true;
		rotate(rotation);
	}

	/**
	 * Nameplate titles are limited to 48 characters and discrepancy titles to 50. The note screen
	 * receives the current title as its text, plus a field name: "note" for discrepancy images or
	 * "imageattributetitle1" for nameplates.
	 */
	private void startNoteActivity(Activity a) {
		Intent intent = new Intent(a, NoteActivity.class);

		if (isAssociatedImageType) {
            intent.putExtra(NoteActivity.EXTRA_NOTE_LENGTH_LIMIT, 50);
        } else {
            intent.putExtra(NoteActivity.EXTRA_NOTE_LENGTH_LIMIT, 48);
        }
        if (isAssociatedImageType) {
            intent.putExtra(NoteActivity.EXTRA_NOTE_TITLE, getString(R.string.descrepancy_image_title));
        } else {
            intent.putExtra(NoteActivity.EXTRA_NOTE_TITLE, getString(R.string.nameplate));
        }

        if (isAssociatedImageType) {
            intent.putExtra(NoteActivity.EXTRA_NOTE_TEXT, associatedImage.getTitle());
        } else {
            intent.putExtra(NoteActivity.EXTRA_NOTE_TEXT, mImageTitle);
        }

        if (isAssociatedImageType) {
            intent.putExtra(NoteActivity.EXTRA_NOTE_DB, "note");
        } else {
            intent.putExtra(NoteActivity.EXTRA_NOTE_DB, "imageattributetitle1");
        }
		a.startActivityForResult(intent, SSConstants.REQUEST_CODE_NOTE);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	private void updateAssociatedImage(AssociatedImage img) {
		try {
			dbInspectHelper.updateSingleDatabaseRow(AssociatedImage.class, img);
		} catch (Exception ex) {
			dbInspectHelper.createTable(AssociatedImage.class);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)   {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful note result is handled. A discrepancy title is saved to the row at
        // once and shown as the screen title, while a nameplate title only updates the field that
        // the home action returns.
        if ((requestCode == SSConstants.REQUEST_CODE_NOTE) && (resultCode == RESULT_OK)) {
        	String title = data.getStringExtra(NoteActivity.EXTRA_NOTE_TEXT);

        	if (isAssociatedImageType) {
        		associatedImage.setTitle(title);
    	        updateAssociatedImage(associatedImage);
            	setTitle(associatedImage.getTitle());
        	} else {
        		mImageTitle = title;
        	}
        }
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_image_view);
		
		Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
		if (myToolbar != null) {
			setSupportActionBar(myToolbar);
			getSupportActionBar().setHomeButtonEnabled(true);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			getSupportActionBar().setDisplayShowCustomEnabled(true);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayShowHomeEnabled(true);
		}
		
		Intent intent = getIntent();
		
		mImagePath = intent.getStringExtra(EXTRA_IMAGE_PATH);
		mImageTitle = intent.getStringExtra(EXTRA_IMAGE_TITLE);

		cameraHardwareIsAvailable = Scanner.checkCameraHardware(this);

		// The permission flag is stored per user; with no username stored, the key becomes
		// "NoUser_preference_has_doc_drive_upload_permissions".
		String key = String.format("%s_%s",
                getBRSharedPreference("preference_username", "NoUser"),
                "preference_has_doc_drive_upload_permissions"
        );

		hasDocDriveUpload = getBRSharedPreferenceBoolean(key, false);
		
		mImageView = (ImageView) findViewById(R.id.imageView);
		// Nameplate type image
		if (mImageTitle != null) {
			setTitle(getString(R.string.nameplate));

			// Namplate image is saved differently than descrepancy images
			isAssociatedImageType = false;

			File fB;
			if (Scanner.isTC55() == false) {
				// Normal phone
				fB = new File(getFilesDir(), mImagePath);
			} else {
				File myPath = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
				fB = new File(myPath, mImagePath);
			}

			try {
				if (mImageView != null) {
					RequestOptions options = new RequestOptions().centerCrop();
					com.bumptech.glide.Glide.with(this)
							.load(fB)
							.apply(options)
							.into(mImageView);
				}
			} catch (Exception e) {
				// If Glide throws, the view falls back to the logo drawable on API 21 and later,
				// and shows nothing on older versions.
				e.printStackTrace();

				if (mImageView != null) {
					if (Build.VERSION.SDK_INT >= 21) {
						mImageView.setImageDrawable(getDrawable(R.drawable.brc_logo_300dpi));
					} else {
						mImageView.setImageDrawable(null);
					}
				}
			}
		} else {
			isAssociatedImageType = true;
			// If a path extra is given, it is decoded at full ARGB_8888 without density scaling
			// and shown first. The database row's bitmap replaces it whenever the row is found.
			imageId = intent.getIntExtra(EXTRA_IMAGE_ID, 0);
			if (mImagePath != null && mImageView != null) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
		        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		        opts.inScaled = false;
				mBitmap = BitmapFactory.decodeFile(mImagePath, opts);
				mImageView.setImageBitmap(mBitmap);
			}

			associatedImage = getAssociatedImage();
			if (associatedImage != null) {
				setTitle(associatedImage.getTitle());

				// Get image from the database
				mBitmap = associatedImage.getImagePhoto();
				if (mImageView != null)
					mImageView.setImageBitmap(mBitmap);
			} else {
				// A missing row ends the activity with a toast. finish does not stop onCreate, so
				// the button setup below still runs.
				finish();
				CommonUtils.makeLongToast(this, getString(R.string.no_image_found));
			}
		}

		// The rotate, note and delete buttons use the same gate as the menu items, camera hardware
		// plus upload permission, and are hidden otherwise.
		ImageButton iButton = findViewById(R.id.imageButtonRotate);
		if (iButton != null) {
			if (cameraHardwareIsAvailable && hasDocDriveUpload) {
				iButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						rotateImage();
			        }
			    });
			} else {
				iButton.setVisibility(View.GONE);
			}
		}
		
		iButton = findViewById(R.id.imageButtonNote);
		if (iButton != null) {
			if (cameraHardwareIsAvailable && hasDocDriveUpload) {
				iButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						addNote();
			        }
			    });
			} else {
				iButton.setVisibility(View.GONE);
			}
		}
				
		iButton = findViewById(R.id.imageButtonDelete);
		if (cameraHardwareIsAvailable && hasDocDriveUpload) {
			if (iButton != null) {
				iButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						deleteImage();
			        }
			    });
			}
		} else {
			iButton.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_image_view, menu);

		// Removes all three edit actions together, so the menu and the buttons expose the same
		// abilities.
		if (!cameraHardwareIsAvailable || !hasDocDriveUpload) {
			menu.removeItem(R.id.action_rotate_image);
			menu.removeItem(R.id.action_add_note);
			menu.removeItem(R.id.action_delete_image);
		}

		return true;
	}

	private void addNote() {
		startNoteActivity(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    int id = item.getItemId();

	    if (id == R.id.action_rotate_image) {
	    	rotateImage();
	        return true;
	    } else if (id == R.id.action_add_note) {
	    	addNote();
	        return true;
	    } else if (id == R.id.action_delete_image) {
	    	deleteImage();
	        return true;
	    } else if (id == android.R.id.home) {
            // Only nameplate mode sets a result here, carrying the title, the possibly renamed
            // path and the changed flag. Discrepancy edits are already in the database, so no
            // result is set for them.
            if (!isAssociatedImageType) {
            	// Prepare data intent 
    			Intent data = getIntent();
    			data.putExtra(EXTRA_IMAGE_TITLE, mImageTitle);
    			data.putExtra(EXTRA_IMAGE_PATH, mImagePath);
    			data.putExtra(EXTRA_IMAGE_CHANGED, isImageChanged);

    			// Activity finished ok, return the data
    			setResult(RESULT_OK, data);
            }
            finish();
		    return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
