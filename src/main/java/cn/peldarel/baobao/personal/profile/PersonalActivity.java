/*
 * Hosts a profile screen whose content is a fragment declared in the layout, plus a back view that
 * closes the screen. The static starter passes the caller's type value as the "personal_type"
 * extra.
 */
package cn.peldarel.baobao.personal.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.peldarel.adk.base.BaseActivity;
import cn.peldarel.baobao.profile.R;

public class PersonalActivity extends BaseActivity {


    private ProfileFragment profileFragment;
    private View backView;

    /**
     * Opens this screen from any context. FLAG_ACTIVITY_NEW_TASK is added only when the context is
     * not an Activity, because starting an activity from a non-activity context, such as an
     * application context, requires a new task.
     */
    public static void startPersonalActivity(Context context, int type){
        Intent intent =new Intent(context, PersonalActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("personal_type", type);
        if(!(context instanceof Activity)){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_personal_layout);
        profileFragment = (ProfileFragment) getSupportFragmentManager().findFragmentById(R.id.person_fragment);
        backView = findViewById(R.id.back);
        getIntent().getExtras().getInt("personal_type", 0);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


    }





}
