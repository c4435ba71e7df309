/*
 * Lists countries so the user can pick a phone area code, and returns the chosen one. onCreate
 * attaches the inner adapter first, then loadCountries parses the country_code string array into
 * the countries array that the adapter reads. Tapping a row finishes the activity with that entry
 * as an OK result. The screen is reachable through the router path given on the class.
 */
package cn.peldarel.baobao.personal.phonenum;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.data.CountryData;
import cn.peldarel.adp.widget.listView.BdListView;
import cn.peldarel.baobao.profile.R;
import cn.peldarel.devlib.callback.BBResult;

@Route(path = "/profile/country")
public class PhoneNumCountryActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private BdListView listView = null;
    private CountryData[] countries = null;
    private CountryAdapter countryAdapter = new CountryAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_num_country_activity);
        listView = (BdListView) findViewById(R.id.list);
        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(this);
        loadCountries();
    }

    private void loadCountries() {
        String[] source_countries = getResources().getStringArray(R.array.country_code);
        countries = new CountryData[source_countries.length];
        int index = 0;
        // Each entry has the form "name!code!pinyin"
        for(String country : source_countries) {
            CountryData country_data = new CountryData();
            // Each entry must split into at least three parts: name, code, pinyin, in that order.
            // With fewer parts, indexing throws ArrayIndexOutOfBoundsException inside onCreate.
            String[] parts = country.split("!");
            country_data.countryName = parts[0];
            country_data.code = parts[1];
            country_data.pinyin = parts[2];
            countries[index++] = country_data;
        }
        // The adapter was attached while countries was still null, so it is told to refresh once
        // the array is filled.
        countryAdapter.notifyDataSetInvalidated();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row position equals array index, because getItemId returns the position and getItem
        // indexes countries directly.
        CountryData country_data = (CountryData)countryAdapter.getItem(position);
        // finishWithResult hands RESULT_OK and the selected CountryData back to the screen that
        // launched this one.
        finishWithResult(new BBResult(Activity.RESULT_OK, country_data));
    }

    public class CountryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows until loadCountries has built the array, so attaching the adapter
            // early is harmless.
            return (countries == null) ? 0 : countries.length;
        }

        @Override
        public Object getItem(int position) {
            return countries[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused and only a missing one is inflated. Both text fields are
            // rewritten on every call, so no values from an earlier row remain.
            if (convertView == null) {
                convertView = LayoutInflater.from(PhoneNumCountryActivity.this).inflate(R.layout.phone_num_country_item , null);
            }
            CountryData country_data = (CountryData)getItem(position);
            TextView cv = (TextView)convertView.findViewById(R.id.country_name);
            cv.setText(country_data.countryName);
            cv = (TextView)convertView.findViewById(R.id.country_code);
            cv.setText(country_data.code);
            return convertView;
        }
    }
}
