/*
 * Builds one list row for each CalculateFlowItem. Each row uses one of two layouts, chosen by
 * whether type contains CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER. Each row's fields are filled
 * from its item and wired up so that typing, losing focus and picker buttons keep the item and its
 * total label in step. Key listeners copy the typed text into the item and call calculate, while
 * focus listeners only recalculate from the fields already stored. Picker buttons call
 * CommonUtils.startListHelper with a fixed list, the request code
 * CalculateFlowActivity.REQUEST_FLOW_ENTRY, a field name and the row position. The item objects
 * come from the caller's list, so changes made here are made to those same objects.
 */
package com.solmevik.scanseries;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solmevik.scanseries.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class CalculateFlowListAdapter extends ArrayAdapter<String> {
    private final static String TAG = "CalculateFlowListAdapter";
    private Context context;
    /**
     * The values array only sets how many rows ArrayAdapter reports. Row content comes from
     * listFlowItems at the same position, so listFlowItems must hold at least as many items as
     * values has entries.
     */
    private final String[] values;
    private String type;
    /**
     * Public, so other code can reach the same item objects that the row listeners change.
     */
    public final List<CalculateFlowItem> listFlowItems;

    public CalculateFlowListAdapter(Context context, String type, List<CalculateFlowItem> listFlowItems, String[] values) {
        // The hose-monster layout id here is only ArrayAdapter's resource; getView inflates its
        // own layout for every row.
        super(context, R.layout.layout_calculateflow_hosemonster, values);
        this.context = context;
        this.values = values;
        this.type = type;
        this.listFlowItems = listFlowItems;
    }

    /**
     * Inflates a new row on every call and does not reuse convertView. As a result, each call
     * attaches new listeners bound to the item at this position.
     */
    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = null;

        final CalculateFlowItem calculateFlowItem = listFlowItems.get(index);

        // Uses the same substring test as CalculateFlowItem.calculate, so the layout shown and the
        // calculation used always agree for a given type.
        if (type.contains(CalculateFlowActivity.PUMP_TEST_HOSE_MONSTER)) {
            // 2. Get rowView from inflater
            rowView = inflater.inflate(R.layout.layout_calculateflow_hosemonster, parent, false);

            final TextView tvHMRowTotal = (TextView) rowView.findViewById(R.id.tvHMRowTotal);
            final EditText editTextEntry1 = (EditText) rowView.findViewById(R.id.editHMEntryText1);

            final EditText editTextEntry2 = (EditText) rowView.findViewById(R.id.editHMEntryText2);

            // first text entry
            editTextEntry1.setText(calculateFlowItem.size);
            // Recomputes from the item's stored fields. This listener does not copy the typed
            // text into the item; the key listener does.
            editTextEntry1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    // Only losing focus triggers a recalculation; gaining focus does nothing.
                    if (!hasFocus) {
                        String strTag = (String) v.getTag();
                        String entryText = ((EditText) v).getText().toString();
                        if (entryText != null) {
                                calculateFlowItem.calculate(type);
                                tvHMRowTotal.setText(calculateFlowItem.total);
                        }
                    }
                }
            });

            // key events
            editTextEntry1.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Runs for both key down and key up on hardware key events, before the
                    // EditText applies the key. So the key-up pass is the one that sees the new
                    // text. An empty field leaves the item untouched. Returning false lets the
                    // EditText handle the key as usual.
                    String strText = ((EditText) v).getText().toString();
                    if ((strText != null) && (strText.length() > 0) ) {
                        calculateFlowItem.size = strText;
                        calculateFlowItem.calculate(type);
                        tvHMRowTotal.setText(calculateFlowItem.total);
                    }
                    return false;
                }
            });

            // second text entry
            editTextEntry2.setText(calculateFlowItem.pitot);
            // The pitot field in this layout has no listeners, so a new pitot reaches the item
            // only through the pitot picker. The label starts with whatever total the item already
            // holds.
            tvHMRowTotal.setText(calculateFlowItem.total);

            // handle button strip clicks
            ImageButton ib1 = (ImageButton) rowView.findViewById(R.id.btnHoseMonster1);
            // Offers exactly the five size labels that CalculateFlowItem recognises. The choice is
            // tagged "size" along with this row's position.
            ib1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<>();

                    arrayList.add("1 1/8");
                    arrayList.add("1 3/4");
                    arrayList.add("2 1/2");
                    arrayList.add("4");
                    arrayList.add("4 1/2");

                    CommonUtils.startListHelper(context, context.getString(R.string.size), arrayList, CalculateFlowActivity.REQUEST_FLOW_ENTRY, "size", index, "");
                }
            });
            ImageButton ib2 = (ImageButton) rowView.findViewById(R.id.btnHoseMonster2);
            ib2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pitot range depends on the size text currently in the field, so a size
                    // is required first. Without one, only a toast is shown.
                    ArrayList<String> arrayList = new ArrayList<>();

                    // handle popup lists
                    if ((editTextEntry1.getText() == null) || (editTextEntry1.getText().length() <= 0)) {
                        String text = context.getString(R.string.you_must_select_size_first);

                        CommonUtils.makeShortToast(context, text);

                    } else {

                        // For "4" and "4 1/2" the list runs from 10 to 75, matching the non-zero
                        // span of those charts. For any other size it runs from 1 to 108, for
                        // example 108 entries for "2 1/2". The text must match exactly, so "4 "
                        // with a trailing space gets the 1 to 108 list.
                        if (editTextEntry1.getText().toString().equals("4") || editTextEntry1.getText().toString().equals("4 1/2")) {
                            for (int i = 10; i < 76; i++) {
                                arrayList.add(String.format("%d", i));
                            }
                        } else {
                            for (int i = 1; i < 109; i++) {
                                arrayList.add(String.format("%d", i));
                            }
                        }

                        CommonUtils.startListHelper(context, context.getString(R.string.pitot), arrayList, CalculateFlowActivity.REQUEST_FLOW_ENTRY, "pitot", index, "");
                    }
                }
            });
            // END handle button strip clicks

        } else {
            // 2. Get rowView from inflater
            rowView = inflater.inflate(R.layout.layout_calculateflow_other, parent, false);

            final TextView tvOtherRowTotal = (TextView) rowView.findViewById(R.id.tvOtherRowTotal);
            final EditText editTextEntry1 = (EditText) rowView.findViewById(R.id.editOtherEntryText1);

            final EditText editTextEntry2 = (EditText) rowView.findViewById(R.id.editOtherEntryText2);
            final EditText editTextEntry3 = (EditText) rowView.findViewById(R.id.editOtherEntryText3);

            // first text entry
            editTextEntry1.setText(calculateFlowItem.size);
            // Same focus rule as in the hose-monster branch: recalculate from stored fields on
            // loss of focus only.
            editTextEntry1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String strTag = (String) v.getTag();
                        String entryText = ((EditText) v).getText().toString();
                        if (entryText != null) {
                            calculateFlowItem.calculate(type);
                            tvOtherRowTotal.setText(calculateFlowItem.total);
                        }
                    }
                }
            });

            // key events
            editTextEntry1.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String strText = ((EditText) v).getText().toString();
                    if ((strText != null) && (strText.length() > 0) ) {
                        // As in the hose-monster branch, this branch copies the typed size into
                        // the item before recalculating.
                        calculateFlowItem.size = strText;
                        calculateFlowItem.calculate(type);
                        tvOtherRowTotal.setText(calculateFlowItem.total);
                    }
                    return false;
                }
            });

            // handle button strip clicks
            ImageButton btnAction1 = (ImageButton) rowView.findViewById(R.id.btnAction1);
            btnAction1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> arrayList = new ArrayList<>();

                    arrayList.add("1 1/8");
                    arrayList.add("1 3/4");
                    arrayList.add("2 1/2");
                    arrayList.add("4");
                    arrayList.add("4 1/2");

                    CommonUtils.startListHelper(context, context.getString(R.string.size), arrayList, CalculateFlowActivity.REQUEST_FLOW_ENTRY, "size", index, "");
                }
            });

            // second text entry
            editTextEntry2.setText(calculateFlowItem.pitot);
            // The pitot field follows the same focus rule, recalculating from the stored pitot
            // rather than the text on screen.
            editTextEntry2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String strTag = (String) v.getTag();
                        String entryText = ((EditText) v).getText().toString();
                        if (entryText != null) {
                            calculateFlowItem.calculate(type);
                            tvOtherRowTotal.setText(calculateFlowItem.total);
                        }
                    }
                }
            });

            // key events
            editTextEntry2.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A pitot that Double.parseDouble rejects, such as "1.2.3", is not copied, so
                    // the last accepted pitot stays in the item. Decimals such as "12.5" are
                    // accepted here, whereas the hose-monster branch takes only whole numbers.
                    String strText = ((EditText) v).getText().toString();
                    if ((strText != null) && (strText.length() > 0) ) {
                        try {
                            Double.parseDouble(strText);
                        } catch (NumberFormatException e) {
                            return false;
                        }
                        calculateFlowItem.pitot = strText;
                        calculateFlowItem.calculate(type);
                        tvOtherRowTotal.setText(calculateFlowItem.total);
                    }
                    return false;
                }
            });

            // handle button strip clicks
            ImageButton btnAction2 = (ImageButton) rowView.findViewById(R.id.btnAction2);
            btnAction2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the size field is empty this button does nothing at all, whereas the
                    // hose-monster branch shows a toast.
                    ArrayList<String> arrayList = new ArrayList<>();

                    // handle popup lists
                    if ((editTextEntry1.getText() != null) && (editTextEntry1.getText().length() > 0) ) {
                        // Offers the same ranges as the hose-monster branch, even though this
                        // branch's formula does not index a chart.
                        if (editTextEntry1.getText().toString().equals("4") || editTextEntry1.getText().toString().equals("4 1/2")) {
                            for (int i = 10; i < 76; i++) {
                                arrayList.add(String.format("%d", i));
                            }
                        } else {
                            for (int i = 1; i < 109; i++) {
                                arrayList.add(String.format("%d", i));
                            }
                        }

                        CommonUtils.startListHelper(context, context.getString(R.string.pitot), arrayList, CalculateFlowActivity.REQUEST_FLOW_ENTRY, "pitot", index, "");
                    }
                }
            });
            // END handle button strip clicks

            // third entry
            editTextEntry3.setText(calculateFlowItem.coefficient);
            editTextEntry3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {

                    if (!hasFocus) {
                        String strTag = (String) v.getTag();
                        String entryText = ((EditText) v).getText().toString();
                        if (entryText != null) {
                            calculateFlowItem.calculate(type);
                            tvOtherRowTotal.setText(calculateFlowItem.total);
                        }
                    }
                }
            });

            // key events
            editTextEntry3.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String strText = ((EditText) v).getText().toString();
                    // The coefficient is copied only once it contains a dot and is at least three
                    // characters long. For example, "0.9" is taken, but "1", "1." and "." are not,
                    // so half-typed entries do not reach the formula.
                    if ((strText != null) && (strText.length() > 0) && (strText.contains(".")) && strText.length() > 2) {
                        calculateFlowItem.coefficient = strText;
                        calculateFlowItem.calculate(type);
                        tvOtherRowTotal.setText(calculateFlowItem.total);
                    }
                    return false;
                }
            });

            ImageButton btnAction3 = (ImageButton) rowView.findViewById(R.id.btnAction3);
            btnAction3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Offers coefficients from 0.96 to 1.00, tagged "coefficient" along with this
                    // row's position.
                    ArrayList<String> arrayList = new ArrayList<>();

                    arrayList.add("0.96");
                    arrayList.add("0.97");
                    arrayList.add("0.975");
                    arrayList.add("0.98");
                    arrayList.add("0.99");
                    arrayList.add("1.00");

                    CommonUtils.startListHelper(context, context.getString(R.string.coefficient), arrayList, CalculateFlowActivity.REQUEST_FLOW_ENTRY, "coefficient", index, "");
                }
            });

            // Shows the item's stored total when the row is first built, before any field is
            // edited.
            tvOtherRowTotal.setText(calculateFlowItem.total);
        }

        // 4. Return rowView
        return rowView;
    }
}
