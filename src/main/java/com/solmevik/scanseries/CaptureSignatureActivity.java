package com.solmevik.scanseries;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import androidx.appcompat.widget.Toolbar;

import com.solmevik.brforms.util.SignatureView;
import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.databinding.ActivityCaptureSignatureBinding;
import com.solmevik.scanseries.db.BuildingIDData;
import com.solmevik.scanseries.serviceticket.db.ServiceTicketSignature;
import com.solmevik.scanseries.util.CommonUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Captures a signature. With signatureType "inspector" or "buildingowner" it is the signature of
 * the building inspection (kept in its buildingiddata row, with the signing date); with a
 * serviceTicketId it is the "technician" or "contact" signature of that service ticket.
 */
public class CaptureSignatureActivity extends BRActivity implements SignatureView.OnSignatureViewInteractionListener {

    public static final String EXTRA_SIGNATURE_TYPE = "com.solmevik.scanseries.CaptureSignatureActivity.signatureType";
    public static final String EXTRA_SERVICE_TICKET_ID = "com.solmevik.scanseries.CaptureSignatureActivity.serviceTicketId";

    private ActivityCaptureSignatureBinding binding;
    private SignatureView viewSignature;
    private String signatureType = "";
    private int serviceTicketId = 0;
    private BuildingIDData building;
    private ServiceTicketSignature ticketSignature;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCaptureSignatureBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setSupportActionBar((Toolbar) binding.myToolbar.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        signatureType = intent.getStringExtra(EXTRA_SIGNATURE_TYPE);
        serviceTicketId = intent.getIntExtra(EXTRA_SERVICE_TICKET_ID, 0);

        viewSignature = new SignatureView(this, null, this);
        viewSignature.setBackgroundColor(Color.WHITE);
        binding.llSignature.addView(viewSignature, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        byte[] stored = null;
        String storedDate = "";
        if (serviceTicketId > 0) {
            HashMap<String, Object> where = new HashMap<>();
            where.put("serviceticketid", serviceTicketId);
            where.put("type", signatureType);
            List<ServiceTicketSignature> list = dbInspectHelper.getDatabaseListMultiFilteredAnd(ServiceTicketSignature.class, where);
            if (list != null && list.size() > 0) {
                ticketSignature = list.get(0);
                stored = ticketSignature.getSignature();
                storedDate = ticketSignature.getDatesigned();
            }
        } else {
            // The same building row the device list works with.
            HashMap<String, Object> where = new HashMap<>();
            where.put("buildingid", buildingId);
            where.put("deleted", false);
            where.put("sent", false);
            List<BuildingIDData> list = dbInspectHelper.getDatabaseListMultiFilteredAnd(BuildingIDData.class, where);
            if (list != null && list.size() > 0) {
                building = list.get(0);
                boolean inspector = "inspector".equals(signatureType);
                stored = inspector ? building.inspectorsignature : building.buildingownersignature;
                long date = inspector ? building.inspectorsigndate : building.buildingownersigndate;
                if (stored != null && stored.length > 0 && date > 0) {
                    storedDate = CommonUtils.formatDateTimeWithFormat(new java.util.Date(date), "yyyy-MM-dd HH:mm");
                }
            }
        }

        if (stored != null && stored.length > 0) {
            viewSignature.setByteArrayImage(stored);
            setSignatureDateText(storedDate == null ? "" : storedDate);
        } else {
            viewSignature.clear();
            setSignatureDateText("");
        }

        binding.clear.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                viewSignature.clear();
                setSignatureDateText("");
                binding.getsign.setEnabled(true);
            }
        });
        binding.getsign.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveSignature();
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /** Saves the pad (an empty pad removes the signature) with the current date. */
    protected void saveSignature() {
        byte[] image = viewSignature.getByteArrayImage();
        if (image.length == 0) {
            image = null;
        }
        if (serviceTicketId > 0) {
            boolean isNew = ticketSignature == null;
            if (isNew) {
                ticketSignature = new ServiceTicketSignature();
                ticketSignature.setServiceticketid(serviceTicketId);
                ticketSignature.setType(signatureType);
            }
            ticketSignature.setSignature(image);
            ticketSignature.setDatesigned(image == null ? "" : CommonUtils.getTimeStampString());
            if (isNew) {
                dbInspectHelper.insertSingleDatabaseRow(ServiceTicketSignature.class, ticketSignature, applicationId);
            } else {
                dbInspectHelper.updateSingleDatabaseRow(ServiceTicketSignature.class, ticketSignature);
            }
        } else if (building != null) {
            long now = image == null ? 0 : System.currentTimeMillis();
            if ("inspector".equals(signatureType)) {
                building.inspectorsignature = image;
                building.inspectorsignaturesize = image == null ? 0 : image.length;
                building.inspectorsigndate = now;
            } else {
                building.buildingownersignature = image;
                building.buildingownersignaturesize = image == null ? 0 : image.length;
                building.buildingownersigndate = now;
            }
            dbInspectHelper.updateSingleDatabaseRow(BuildingIDData.class, building);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setSignatureImage(byte[] signatureImage) {
    }

    @Override
    public void setSignatureDateText(String dateString) {
        if (dateString != null && !dateString.isEmpty()) {
            binding.tvSignatureDate.setText(getResources().getText(R.string.signed).toString() + " " + dateString);
        } else {
            binding.tvSignatureDate.setText(getResources().getText(R.string.notsigned).toString());
        }
    }

    @Override
    public void setClearButtonEnabled(boolean bEnabled) {
        binding.clear.setEnabled(bEnabled);
    }

    @Override
    public void setSaveButtonEnabled(boolean bEnabled) {
        binding.getsign.setEnabled(bEnabled);
    }
}
