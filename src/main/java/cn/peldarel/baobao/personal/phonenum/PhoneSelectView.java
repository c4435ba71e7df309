/*
 * Phone entry form with a country label, an editable country code and a number field. The
 * constructor builds a code-to-country map from the country_code array and shows the first entry
 * as the default. A watcher on the code field then keeps a leading "+" and updates the label from
 * the map. setCountry sets both from a picked CountryData, and outside code can watch the number
 * field through addPhoneTextWatcher.
 */
package cn.peldarel.baobao.personal.phonenum;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseView;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.baobao.profile.R;

import java.util.HashMap;

public class PhoneSelectView extends BaseView
{
    private EditText phoneInput = null;
    TextView countryView = null;
    EditText codeInput = null;
    private String[] countryCodes = null;
    private TextView selectRemindView = null;
    HashMap<String, String> codeToCountry = null;

    public PhoneSelectView(Context context)
    {
        super(context, R.layout.phone_num_select_layout);
        countryCodes = context.getResources().getStringArray(R.array.country_code);
        phoneInput = (EditText) view.findViewById(R.id.phone_input);
        countryView = (TextView) view.findViewById(R.id.country);
        codeInput = (EditText) view.findViewById(R.id.code);
        selectRemindView = (TextView) view.findViewById(R.id.select_remind);
        // The watcher is attached before initDefaults sets the default code, so that setText
        // already runs it and fills the label from the map.
        codeInput.addTextChangedListener(phoneWatcher);
        phoneInput.requestFocus();
        initDefaults();
    }

    private void initDefaults() {
        // 10 is only the initial capacity; the map grows to hold every entry.
        codeToCountry = new HashMap<String, String>(10);

        // Each entry has the form "name!code!pinyin"
        for(String countryInfo : countryCodes) {
            String[] infos = countryInfo.split("!");
            // Keyed by code; if two entries share a code, the later one wins.
            codeToCountry.put(infos[1], infos[0]);
        }

        // Assumes the array is non-empty; its first entry becomes the default selection.
        String[] infos = countryCodes[0].split("!");
        countryView.setText(infos[0]);
        codeInput.setText(infos[1]);
        selectRemindView.setText(context.getResources().getString(R.string.personal_profile_phone_remind));
    }

    public void addPhoneTextWatcher(TextWatcher tw) {
        phoneInput.addTextChangedListener(tw);
    }

    // Keeps the code prefixed with "+" and shows the matching country
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNumber = s.toString();
            // Text without a leading "+" is rewritten with one prepended, and the cursor moves to
            // the end. That setText re-enters this method with the prefixed text, which then
            // passes the check. An empty field becomes "+".
            if (s.length() < 1 || s.charAt(0) != '+') {
                codeInput.setText("+" + s.toString());
                Editable e = codeInput.getText();
                codeInput.setSelection(e.length());
            }

            // The lookup uses a "+"-prefixed copy of the text as it was before the rewrite, so
            // typing "12" looks up "+12". An unknown code gives null, which leaves the label
            // empty.
            if (!phoneNumber.startsWith("+")) {
                phoneNumber = "+" + phoneNumber;
            }
            String countryName = codeToCountry.get(phoneNumber);
            countryView.setText(countryName);
        }
    };

    public String getPhone() {
        return phoneInput.getText().toString();
    }

    public String getCode() {
        return codeInput.getText().toString();
    }

    public EditText getPhoneInput() {
        return phoneInput;
    }


    public TextView getCountryView() {
        return countryView;
    }

    /**
     * Setting the code text fires the watcher, which may then replace the label with the map's
     * name for that code.
     */
    public void setCountry(CountryData countryData) {
        countryView.setText(countryData.countryName);
        codeInput.setText(countryData.code);
    }

    public void clearPhone() {
        phoneInput.setText("");
    }
}
