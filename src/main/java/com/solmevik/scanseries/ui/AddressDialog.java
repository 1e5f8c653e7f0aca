/*
 * Dialog form for the control panel, zone/circuit and address values, reported through
 * AddressResultListener. The constructor fills the fields from the given strings, treating null as
 * leave-as-is. Tapping the control panel field opens a numbered popup, and onItemSelected writes
 * the chosen title into that field. OK passes all three values plus the caller's linkId to the
 * listener and dismisses; Cancel only dismisses, so the listener hears nothing.
 */
package com.solmevik.scanseries.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.solmevik.scanseries.R;

public class AddressDialog extends Dialog implements View.OnClickListener, PopupMenu.OnItemSelectedListener {

    private AddressResultListener listener;
    private Context context;
    private EditText editControlPanel;
    private EditText editZoneCircuit;
    private EditText editAddress;
    private int linkId;

    /**
     * linkId is the value given to the constructor, passed back unchanged.
     */
    public interface AddressResultListener {
        public void addressResult(String controlPanel, String zoneCircuit, String address, int linkId);
    }

    public AddressDialog(Context context, String controlPanel, String zoneCircuit, String address, AddressResultListener listener, int linkId) {
        super(context);
        setContentView(R.layout.dialog_address_input);
        setTitle( context.getResources().getText(R.string.address).toString() );

        this.listener = listener;
        this.linkId = linkId;
        this.context = context;

        editControlPanel = (EditText)findViewById(R.id.editControlPanel);
        // This listener's own linkId is the view id of the field, not the dialog's linkId.
        editControlPanel.setOnClickListener(new ComboEditListener(R.id.editControlPanel));
        editZoneCircuit = (EditText)findViewById(R.id.editZoneCircuit);
        editAddress = (EditText)findViewById(R.id.editAddress);
        Button cancelButton = (Button)findViewById(R.id.btnCancel);
        Button okButton = (Button)findViewById(R.id.btnOk);

        if(controlPanel != null)
            editControlPanel.setText(controlPanel);
        if(zoneCircuit != null)
            editZoneCircuit.setText(zoneCircuit);
        if(address != null)
            editAddress.setText(address);

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnCancel) {
            this.dismiss();
        } else if (id == R.id.btnOk) {
            // Values are read at tap time, so an empty field is reported as an empty string, not
            // null.
            this.listener.addressResult(editControlPanel.getText().toString(), editZoneCircuit.getText().toString(), editAddress.getText().toString(), linkId);
            this.dismiss();
        }
    }

    private class ComboEditListener implements View.OnClickListener {
        int linkId;

        public ComboEditListener(int linkId) {
            this.linkId = linkId;
        }

        @Override
        public void onClick(View v) {
            PopupMenu popup = new PopupMenu(getContext());

            popup.setOnItemSelectedListener(AddressDialog.this);
            popup.setHeaderTitle( context.getResources().getText(R.string.address).toString() );

            // Adds 101 entries titled 0 to 100, each with the same icon; PopupMenu and MenuItem
            // resolve to types in this package, since neither is imported here.
            for( int i = 0; i < 101; i++ ){
                String menuTitle = String.format("%d",i);
                MenuItem menuItem = popup.add( i, menuTitle, linkId, "");
                menuItem.setIcon( ContextCompat.getDrawable(context, R.drawable.ic_context_menu_add_to_playlist_normal));
            }
            popup.show(v);
        }
    }

    @Override
    public void onItemSelected(MenuItem item) {
        // Every popup choice lands in the control panel field, whatever the linkId it was added
        // with.
        editControlPanel.setText( item.getTitle() );
    }
}
