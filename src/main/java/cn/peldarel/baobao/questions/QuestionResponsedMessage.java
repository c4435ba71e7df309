/*
 * Decodes the question-list response into QuestionTopData. It rewrites each question's content
 * with a string resource chosen by qType 1, 2 or 3, and appends a full-width question mark for any
 * other type. Each question's JSON is then cached in mJsonData. The whole list and its version are
 * saved through QuestionDao, and error -100 is set when the save returns a negative value.
 * QuestionManager's listener checks hasError before it stores the version.
 */
package cn.peldarel.baobao.questions;

import cn.peldarel.adk.TbadkApplication;
import cn.peldarel.adk.base.message.JsonHttpResponsedMessage;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adk.data.QuestionTopData;
import cn.peldarel.baobao.chat.R;
import cn.peldarel.baobao.questions.db.QuestionDao;
import cn.peldarel.devlib.json.BBJsonUtil;

import org.json.JSONObject;

public class QuestionResponsedMessage extends JsonHttpResponsedMessage {

    private QuestionTopData mData=null;

    public QuestionResponsedMessage(int cmd) {
        super(cmd);
    }


    @Override
    public void decodeLogicInBackGround(int cmd, JSONObject obj) throws Exception {
        mData= BBJsonUtil.fromJson(obj.toString(),QuestionTopData.class);
        // A response without a list keeps mData but saves nothing and sets no error.
        if(mData.questionList ==null || mData.questionList.question==null){
            return;
        }
        for (QuestionData data : mData.questionList.question) {
            String showTemp =null;
            switch (data.qType){
                case 1:
                    showTemp= TbadkApplication.getInstance().getResources().getString(R.string.chat_show_zxh_classic);
                    break;
                case 2:
                    showTemp= TbadkApplication.getInstance().getResources().getString(R.string.chat_show_zxh_18);
                    break;
                case 3:
                    showTemp=TbadkApplication.getInstance().getResources().getString(R.string.chat_show_zxh_group);
                    break;
            }
            if(showTemp==null || data ==null){
                data.content += "？";
            }else{
                // showTemp is used as the format string and the original content as its argument,
                // so the resource text needs a placeholder for the content to appear.
                data.content = String.format(showTemp,data.content);
            }
            // The question is serialized after the rewrite, so the stored JSON carries the
            // formatted content.
            data.mJsonData= BBJsonUtil.toJson(data);
        }

       if(QuestionDao.saveQuestions(mData.questionVersion,mData.questionList)<0){
           setError(-100);
       }

    }

    @Override
    public QuestionTopData getData() {
        return mData;
    }
}
