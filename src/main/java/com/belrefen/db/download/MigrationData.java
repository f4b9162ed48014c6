/*
 * Moves the current student's downloads from two old tables into the newer download tables,
 * starting from onDoing. migrationData reads the old live-room and class-hour rows for the student
 * id of Customer.me(), and does nothing when both lists are empty. Otherwise it calls
 * saveOldDbJson on a CourseDownloadCtrl and then dataMigration. dataMigration indexes the xutils
 * DownloadInfo rows by file name, makes sure a UserDownload exists for each course, and builds one
 * GDownloadInfo per old row with setDownloadInfo. setDownloadInfo marks each matched DownloadInfo
 * as finished or cancelled, and those same objects are then saved back into the xutils table.
 */
package com.belrefen.db.download;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.greendao.DClassHourDao;
import com.belrefen.db.greendao.DZhibo;
import com.belrefen.db.greendao.DZhiboDao;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.runner.AbsRunner;
import com.belrefen.util.runner.IRunListener;
import com.ixberix.xutils.DownloadInfo;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据迁移
 */
public class MigrationData extends AbsRunner {

    /**
     * Shared by every step for the DAO lookups, DbUtils.create and DownloadManager.
     */
    private Context context;

    public MigrationData(IRunListener runListener, short messageWhat,
                         Context context) {
        super(runListener, messageWhat);
        this.context = context;
    }


    @Override
    protected void onDoing() {
        try {
            migrationData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }


    private void migrationData() throws DbException {
        DownloadManager.getDownloadManager(context);
        // Both queries compare against the same student id, so only this student's rows are
        // migrated and later deleted.
        List<DZhibo> dzb = GreenDaoUtils.getDZhiboDao(context).queryBuilder().where(DZhiboDao.Properties.StudentId.eq(Customer.me().getStudentId())).list();
        List<DClassHour> dbClassList = GreenDaoUtils.getDClassHourDao(context).queryBuilder().where(DClassHourDao.Properties.StudentId.eq(Customer.me().getStudentId())).list();
        // Null results become empty lists so the size check below and the size sum at the end of
        // dataMigration can use them.
        if (dzb == null) {
            dzb = new ArrayList<>();
        }
        if (dbClassList == null) {
            dbClassList = new ArrayList<>();
        }

        // Migration runs when either table has rows for this student; for example, 0 live rows and
        // 3 class-hour rows still migrates.
        if (dzb.size() > 0 || dbClassList.size() > 0) {
            CourseDownloadCtrl ctrl = new CourseDownloadCtrl(context, null);
            // This runs before dataMigration, which ends by deleting the migrated rows of both old tables.
            ctrl.saveOldDbJson();
            dataMigration(dzb, dbClassList);
        }
    }

    /**
     * The old rows are copied into GDownloadInfo and UserDownload, the xutils DownloadInfo table
     * is rewritten with updated states, and then the migrated old rows are deleted. Each row needs a
     * non-null encryptType and a numeric id, or unboxing or Long.parseLong throws before anything
     * is deleted.
     */
    public void dataMigration(List<DZhibo> dzb, List<DClassHour> dbClassList) throws DbException {
        String userId = Customer.me().getStudentId();

        DbUtils db = DbUtils.create(context);
        List<DownloadInfo> dlist = db.findAll(DownloadInfo.class);
        // Keyed by file name. When two DownloadInfo rows share a file name, the later one in dlist
        // replaces the earlier, and only that one is written back below.
        Map<String, DownloadInfo> downMap = new HashMap<>();
        if (dlist != null) {
            for (int i = 0; i < dlist.size(); i++) {
                DownloadInfo xinfo = dlist.get(i);
                downMap.put(xinfo.getFileName(), xinfo);
            }
        }


        UserDownloadDao uDao = GreenDaoUtils.getUserDownloadDao(context);
        List<GDownloadInfo> infoList = new ArrayList<>();

        if (dzb != null) {
            for (int i = 0; i < dzb.size(); i++) {
                DZhibo zb = dzb.get(i);
                // A UserDownload for the room is created, with type 2, only when none exists, so
                // an existing entry keeps its type.
                UserDownload ud = GreenDaoUtils.queryUserDownload(context, zb.getRoomId());
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e(" DZhibo queryUserDownload ::" + dzb.size() + " curr" + i);
                }
                if (ud == null) {
                    ud = new UserDownload();
                    ud.setCourseId(zb.getRoomId());
                    ud.setType(2);
                    ud.setUserId(userId);
                    uDao.insertOrReplace(ud);
                }

                // The live row's seriesId, not its roomId, becomes the new record's id and the
                // file name looked up in downMap.
                GDownloadInfo info = setDownloadInfo(zb.getEncryptType(), String.valueOf(zb.getSeriesId()), zb.getVid(),
                        zb.getEncrypt(), zb.getJson(), downMap);
                infoList.add(info);
            }
        }
        if (dbClassList != null) {
            for (int i = 0; i < dbClassList.size(); i++) {
                DClassHour dbCh = dbClassList.get(i);
                UserDownload ud = GreenDaoUtils.queryUserDownload(context, dbCh.getCourseId());
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e(" DClassHour queryUserDownload ::" + dbClassList.size() + " curr" + i);
                }
                if (ud == null) {
                    ud = new UserDownload();
                    ud.setCourseId(dbCh.getCourseId());
                    // Class-hour courses get type 0, while live rooms get type 2.
                    ud.setType(0);
                    ud.setUserId(userId);
                    uDao.insertOrReplace(ud);
                }
                // Here the class hour's own id is the new record's id and the downMap key.
                GDownloadInfo info = setDownloadInfo(dbCh.getEncryptType(), String.valueOf(dbCh.getId()), dbCh.getVid(),
                        dbCh.getEncrypt(), dbCh.getJson(), downMap);
                infoList.add(info);
            }
        }

        // These are the same objects that setDownloadInfo changed, so their new states are carried
        // into the rewrite.
        List<DownloadInfo> newXutlsInfos = new ArrayList<>();

        for (String key : downMap.keySet()) {
            newXutlsInfos.add(downMap.get(key));
        }

        // Clearing the table first means every row is replaced by its updated copy, and rows
        // dropped from downMap as duplicates are not restored.
        db.deleteAll(DownloadInfo.class);
        // Re-read only so the debug log can show the count, which should be 0 here.
        List<DownloadInfo> list = db.findAll(DownloadInfo.class);
        if (list == null) {
            list = new ArrayList<>();
        }

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("deleteAll DownloadInfo ::" + list.size());
        }

        db.saveAll(newXutlsInfos);
        list = db.findAll(DownloadInfo.class);
        if (list == null) {
            list = new ArrayList<>();
        }
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("saveOrUpdateAll DownloadInfo ::" + list.size());
        }

        GDownloadInfoDao gdDao = GreenDaoUtils.getDownloadDao(context);
        // A one-second pause comes before the insert; if it is interrupted, the trace is printed
        // and the insert still runs.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // All new records are written in one transaction.
        gdDao.insertOrReplaceInTx(infoList);

        // The count is only logged and is not checked against the number of old rows.
        long newCount = gdDao.count();
        long size = dzb.size() + dbClassList.size();
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("迁移后 ::" + newCount + "个  //// 迁移之前的数据大小 ：： " + size);
        }

        // Only the migrated rows are removed; rows of other student ids that the queries above
        // did not read stay in place.
        DZhiboDao zbDao = GreenDaoUtils.getDZhiboDao(context);
        zbDao.deleteInTx(dzb);
        DClassHourDao chDao = GreenDaoUtils.getDClassHourDao(context);
        chDao.deleteInTx(dbClassList);
    }

    private GDownloadInfo setDownloadInfo(int enType, String id, String vid, String key,
                                          String sourceId, Map<String, DownloadInfo> downMap) {
        GDownloadInfo info = new GDownloadInfo();
        // A match needs an xutils row whose file name equals the id text; for example, a class
        // hour with id 42 matches file name "42".
        if (downMap.containsKey(id)) {
            DownloadInfo xInfo = downMap.get(id);
            if (xInfo.getFileName().equals(id)) {
                long progress = xInfo.getProgress();
                long fileLength = xInfo.getFileLength();
                info.setDownloadUrl(xInfo.getDownloadUrl());
                // For example, progress 500 of length 500 gives SUCCESS, while length 0 gives
                // CANCELLED even at progress 0.
                if (progress >= fileLength && fileLength > 0) {
                    xInfo.setState(HttpHandler.State.SUCCESS);
                    info.setState(HttpHandler.State.SUCCESS.value());
                } else {
                    xInfo.setState(HttpHandler.State.CANCELLED);
                    info.setState(HttpHandler.State.CANCELLED.value());
                }
                info.setFileSavePath(xInfo.getFileSavePath());
                info.setName(xInfo.getClassName());

            }
        }
        // Set whether or not a match was found; without a match, the url, state, path and name
        // stay unset.
        info.setId(Long.parseLong(id));
        info.setEnType(enType);
        String tempVid = Const.setPlayId(vid, sourceId);
        info.setVid(tempVid);
        info.setKey(key);
        info.setSourceId(sourceId);

        if (TextUtil.isEmpty("" + enType)) {
            info.setEnType(-1);
        }
        // For example, enType 0 with a null or empty json becomes -1, while enType 1 with an empty
        // json stays 1.
        if (TextUtils.isEmpty(sourceId) && info.getEnType() == 0) {
            info.setEnType(-1);
        }

        return info;
    }
}
