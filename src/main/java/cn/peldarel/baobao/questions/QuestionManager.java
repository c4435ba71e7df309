/*
 * Keeps the local question store in step with the server and loads single questions from it. The
 * singleton is created on first use and registers a listener for command 1018000. After a response
 * without an error, that listener stores the server's questionVersion in shared preferences.
 * checkVersion and requestQuestions compare or send that stored version. loadQuestion reads a
 * question through QuestionDao on a background task. It calls back only when the question is
 * found; a miss sends a list request instead.
 */
package cn.peldarel.baobao.questions;

import cn.peldarel.adk.base.message.BBBaseHttpMessage;
import cn.peldarel.adk.core.connection.BBMessageCenterManager;
import cn.peldarel.adk.core.helper.SharedPreferenceHelper;
import cn.peldarel.adk.data.QuestionData;
import cn.peldarel.adp.framework.MessageManager;
import cn.peldarel.adp.framework.listener.HttpMessageListener;
import cn.peldarel.adp.framework.message.HttpResponsedMessage;
import cn.peldarel.adp.lib.asyncTask.BdAsyncTask;
import cn.peldarel.baobao.questions.db.QuestionDao;

public class QuestionManager {

    private static QuestionManager instance;
    /**
     * After a response with no error, the listener stores the decoded questionVersion, which later
     * checkVersion and requestQuestions calls read. Error responses leave the stored version
     * unchanged.
     */
    private HttpMessageListener listener = new HttpMessageListener(1018000) {

        @Override
        public void onMessage(HttpResponsedMessage responsedMessage) {
            if (responsedMessage.hasError()) return;
            SharedPreferenceHelper.putInt("question_local_version_v2",
                    ((QuestionResponsedMessage) responsedMessage).getData().questionVersion);
        }
    };

    private QuestionManager() {
        MessageManager.getInstance().registerListener(listener);
    }

    /**
     * Creating the instance registers the listener above, so versions from responses are stored
     * only after some code has called getInstance.
     */
    public static QuestionManager getInstance() {
        if (instance == null) {
            instance = new QuestionManager();
        }
        return instance;
    }

    public void checkVersion(int version) {
        // For example, a stored version of 0 (the default when nothing is saved) and a server
        // version of 5 differ, so a request is sent. Equal versions send nothing.
        if (SharedPreferenceHelper.getInt("question_local_version_v2", 0) == version)
            return;
        requestQuestions();
    }

    public void saveQuestion(QuestionData question) {
        if (question == null) return;
        QuestionDao.saveQuestion(question);
    }

    public void loadQuestion(int qid, QuestionCallBack callBack) {
        new GetQuestionTask(qid, callBack).execute();

    }

    /**
     * Runs on the background thread from doInBackground. A found question is written back through
     * QuestionDao.saveQuestion before it is returned.
     */
    private QuestionData queryQuestion(int qid) {
        QuestionData question = QuestionDao.getQuestion(qid);
        if (question != null) {
            QuestionDao.saveQuestion(question);
        }
        return question;
    }

    public void requestQuestions() {
        int version = SharedPreferenceHelper.getInt("question_local_version_v2", 0);
        BBBaseHttpMessage message = new BBBaseHttpMessage(1018000);
        // The stored version is sent as questionVersion, which is 0 until a successful response
        // has saved one.
        message.addParam("questionVersion", version);
        BBMessageCenterManager.getInstance().sendHttpMessage(message);
    }

    public class GetQuestionTask extends BdAsyncTask<String, Integer, QuestionData> {
        private QuestionCallBack callBack = null;
        private int qid;

        public GetQuestionTask(int qid, QuestionCallBack callBack) {
            this.callBack = callBack;
            this.qid = qid;
        }

        @Override
        protected QuestionData doInBackground(String... strings) {
            return queryQuestion(qid);
        }

        @Override
        protected void onPostExecute(QuestionData questions) {
            // A miss starts a fetch of the full list and returns without calling back, so the
            // caller is not notified in this call.
            if (questions == null) {
                getInstance().requestQuestions();
                return;
            }

            if (callBack == null) return;

            callBack.onQuestionLoaded(questions);

        }
    }

    public interface QuestionCallBack {
        public void onQuestionLoaded(QuestionData data);
    }

}
