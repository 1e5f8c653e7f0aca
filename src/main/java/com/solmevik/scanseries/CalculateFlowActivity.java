package com.solmevik.scanseries;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;

import com.solmevik.scanseries.common.base.BRActivity;
import com.solmevik.scanseries.databinding.ActivityCalculateflowBinding;
import com.solmevik.scanseries.databinding.FragmentCalculateflowBinding;
import com.solmevik.scanseries.ui.ListHelperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds up the flow of the outlets of a pump test (play pipes, or a hose monster read from its
 * chart). Each row is a CalculateFlowItem; its size, pitot and coefficient pickers come back here
 * with request 24, tagged by field and row. Back or Up returns the total (request 24 of the editor).
 */
public class CalculateFlowActivity extends BRActivity {

    public static final String PUMP_TEST_PLAY_PIPES = "PlayPipes";
    public static final String PUMP_TEST_HOSE_MONSTER = "HoseMonster";
    public static final String EXTRA_FLOW_TYPE = "com.solmevik.scanseries.CalculateFlowActivity.EXTRA_FLOW_TYPE";
    public static final String EXTRA_TOTAL_FLOW = "com.solmevik.scanseries.CalculateFlowActivity.EXTRA_TOTAL_FLOW";

    static final int REQUEST_FLOW_ENTRY = 24;
    private static final int ROW_COUNT = 8;

    private String type;
    private final List<CalculateFlowItem> listFlowItems = new ArrayList<>();
    private CalculateFlowListAdapter adapter;
    private FragmentCalculateflowBinding content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCalculateflowBinding binding = ActivityCalculateflowBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        content = FragmentCalculateflowBinding.inflate(getLayoutInflater(), binding.container, true);

        type = getIntent().getStringExtra(EXTRA_FLOW_TYPE);
        if (type == null) {
            type = PUMP_TEST_PLAY_PIPES;
        }
        content.tvLabel2.setText(R.string.size);
        content.tvLabel3.setText(R.string.pitot);
        content.tvLabel4.setText(R.string.coefficient);
        // A hose monster's flow comes from its chart, without a coefficient.
        content.tvLabel4.setVisibility(type.contains(PUMP_TEST_HOSE_MONSTER) ? android.view.View.GONE : android.view.View.VISIBLE);
        content.tvLabelTotal.setText(R.string.flow_gpm);
        String[] values = new String[ROW_COUNT];
        for (int i = 0; i < ROW_COUNT; i++) {
            values[i] = String.valueOf(i + 1);
            listFlowItems.add(new CalculateFlowItem(values[i], type, "", "", ""));
        }
        adapter = new CalculateFlowListAdapter(this, type, listFlowItems, values);
        content.listFlowEntries.setAdapter(adapter);
        updateTotal();
    }

    /** The sum of the row totals, one decimal place. */
    public String getTotalFlow() {
        double total = 0;
        for (CalculateFlowItem item : listFlowItems) {
            if (item.total != null && item.total.length() > 0 && !item.total.equals("calc")) {
                total += Double.parseDouble(item.total.replace(',', '.'));
            }
        }
        return String.format("%.01f", total);
    }

    private void updateTotal() {
        content.tvLabelTotalValue.setText(getTotalFlow());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_FLOW_ENTRY && resultCode == RESULT_OK && data != null) {
            String value = data.getStringExtra(ListHelperActivity.EXTRA_LISTHELPERRESULT);
            String tag = data.getStringExtra(ListHelperActivity.EXTRA_LISTHELPERTAG);
            CalculateFlowItem item = listFlowItems.get(data.getIntExtra(ListHelperActivity.EXTRA_LISTHELPERLINKID, 0));
            if ("size".equals(tag)) {
                item.size = value;
            } else if ("pitot".equals(tag)) {
                item.pitot = value;
            } else if ("coefficient".equals(tag)) {
                item.coefficient = value;
            }
            item.calculate(type);
            adapter.notifyDataSetChanged();
            updateTotal();
        }
    }

    private void returnTotal() {
        Intent result = new Intent();
        result.putExtra(EXTRA_TOTAL_FLOW, getTotalFlow());
        result.putExtra(EXTRA_FLOW_TYPE, type);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnTotal();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnTotal();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
