/*
 * Shows the hot tag list screen. onCreate builds a HotStagSelView as the content view, sends
 * header clicks to the tag-select route and item clicks to this activity, registers a listener for
 * command 1012004 and then sends that request. The response goes to the view, which passes the
 * StagListData on to its adapter. The request carries the signed-in user's sex when the profile
 * holds one.
 */
package cn.peldarel.hellouncle.stag.hot;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.adk.base.mananger.BBAccountMananger;
import cn.peldarel.adk.core.data.StagData;
import cn.peldarel.adk.data.StagListData;
import cn.peldarel.adk.data.UserProfileData;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpMessage;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.framework.message.ResponsedMessage;
import cn.peldarel.adp.lib.util.BdUtilHelper;
import cn.peldarel.adp.lib.util.StringHelper;
import cn.peldarel.baobao.router.ProfileRouter;
import cn.peldarel.baobao.stag.message.StagListResponsedMessage;

public class HotStagActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    HotStagSelView selView = null;

    /**
     * Opens this screen from any Context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HotStagActivity.class);
        context.startActivity(intent);
    }


    private HttpMessageListener messageListener = new HttpMessageListener(1012004) {
        @Override
        public void onMessage(ResponsedMessage message) {
            handleResponse((HttpResponsedMessage) message);
        }

        // The error toast and the data update are separate checks, so a message that reports an
        // error is still handed to the view if it is a StagListResponsedMessage.
        public void handleResponse(HttpResponsedMessage message) {

            if (message.hasError()) {
                BdUtilHelper.showToast(HotStagActivity.this, message.getErrorString());
            }
            if (message instanceof StagListResponsedMessage) {
                StagListData data = ((StagListResponsedMessage) message).getData();
                selView.setData(data);
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ProfileRouter.INSTANCE.openStagSelect(HotStagActivity.this, 1);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selView = new HotStagSelView(this);
        selView.setClickListener(clickListener);
        selView.setOnItemClickListener(this);
        setContentView(selView.getView());

        // The listener is registered before the request is sent so that the 1012004 response is
        // not missed.
        registerListener(messageListener);

        requestStagList(savedInstanceState);
    }

    /**
     * savedInstanceState is not read, so a fresh request goes out on every onCreate, including
     * after the activity is recreated.
     */
    private void requestStagList(Bundle savedInstanceState) {
        HttpMessage message = new HttpMessage(1012004);
        UserProfileData user = BBAccountMananger.getInstance().getUserProfile();
        if (user != null && StringHelper.isNotEmpty(user.userBase.sex)) {
            // The sex string is parsed with Integer.valueOf, so it must hold a decimal integer;
            // for example "2" is sent as 2. The param is skipped when there is no profile or the
            // string is empty.
            message.addParam("sex", Integer.valueOf(user.userBase.sex));
        }
        sendMessage(message);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (view.getTag() instanceof StagData) {
            StagData stag = (StagData) view.getTag();
        }
    }
}
