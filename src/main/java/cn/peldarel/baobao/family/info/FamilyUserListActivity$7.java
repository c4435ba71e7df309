package cn.peldarel.baobao.family.info;

class FamilyUserListActivity$7 implements Runnable {
    final FamilyUserListActivity activity;

    FamilyUserListActivity$7(FamilyUserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Runs when the removal dialog is confirmed.
        activity.requestDelete();
    }
}
