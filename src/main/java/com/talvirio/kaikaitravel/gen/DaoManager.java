/*
 * Lazily opens the xiaoer_address.db database once and keeps one DaoMaster and one AppDaoSession
 * in static fields shared by the whole process. init stores the context, creates the instance and
 * opens the database right away. Later callers get the same session from getDaoSession.
 */
package com.talvirio.kaikaitravel.gen;

import android.content.Context;

public class DaoManager {
    /**
     * 数据库管理类
     * */
    private static DaoManager instance;
    /**
     * 上下文
     * */
    private static Context context;
    private static DaoMaster daoMaster;
    /**
     * 回话
     * */
    private static AppDaoSession daoSession;

    public static DaoMaster getDaoMaster(Context context){
        // The context is used only on the first call; later calls return the cached master
        // whatever context they pass.
        if (daoMaster == null){
            DaoMaster.OpenHelper helper = new DaoMaster.
                    DevOpenHelper(context, "xiaoer_address.db", null);
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    public static AppDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster(context);
            }
            daoSession = daoMaster.newSession();
        }
        return daoSession;
    }

    private DaoManager() {}

    public static void init(Context mcontext){
        context = mcontext;
        instance = new DaoManager();
        getDaoSession(context);
    }

    public static DaoManager getInstance(){
        return instance;
    }


}
