/*
 * Builds one database session that owns a DAO for each of the fourteen entity tables and hands
 * them out through getters. The constructor takes each DAO's shared config from the given map and
 * copies it. It gives the copy an identity scope of the requested type, builds the DAO on that
 * copy with this session, and registers the DAO under its entity class. Because the copies belong
 * to this session, the identity caches live only as long as the session, and clear() empties all
 * of them at once.
 */
package com.belrefen.db.greendao;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Master of DAO: knows all DAOs.
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * One config per DAO, each a clone of the shared map entry for that DAO class; the matching
     * DAO below is built on it, and clear() reaches that DAO's identity scope through it.
     */
    private final DaoConfig courseDaoConfig;
    private final DaoConfig gMyCourseDaoConfig;
    private final DaoConfig gSeriesDaoConfig;
    private final DaoConfig gSectionDaoConfig;
    private final DaoConfig gClassHourDaoConfig;
    private final DaoConfig dClassHourDaoConfig;
    private final DaoConfig videoProgressDaoConfig;
    private final DaoConfig pastCourseDaoConfig;
    private final DaoConfig dZhiboDaoConfig;
    private final DaoConfig studyStateDaoConfig;
    private final DaoConfig gDownloadInfoDaoConfig;
    private final DaoConfig userDownloadDaoConfig;
    private final DaoConfig syncEpDataDaoConfig;
    private final DaoConfig syncTorvoBexDataDaoConfig;

    /**
     * Built once in the constructor and returned unchanged by the getters; each DAO receives this
     * session as its second argument.
     */
    private final CourseDao courseDao;
    private final GMyCourseDao gMyCourseDao;
    private final GSeriesDao gSeriesDao;
    private final GSectionDao gSectionDao;
    private final GClassHourDao gClassHourDao;
    private final DClassHourDao dClassHourDao;
    private final VideoProgressDao videoProgressDao;
    private final PastCourseDao pastCourseDao;
    private final DZhiboDao dZhiboDao;
    private final StudyStateDao studyStateDao;
    private final GDownloadInfoDao gDownloadInfoDao;
    private final UserDownloadDao userDownloadDao;
    private final SyncEpDataDao syncEpDataDao;
    private final SyncTorvoBexDataDao syncTorvoBexDataDao;

    /**
     * The map must hold an entry for each of the fourteen DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException. The same type is applied to every
     * copy, so all DAOs of one session share one caching mode.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps initIdentityScope from touching the map's shared config, so two sessions
        // built from the same map get separate caches.
        courseDaoConfig = daoConfigMap.get(CourseDao.class).clone();
        courseDaoConfig.initIdentityScope(type);

        gMyCourseDaoConfig = daoConfigMap.get(GMyCourseDao.class).clone();
        gMyCourseDaoConfig.initIdentityScope(type);

        gSeriesDaoConfig = daoConfigMap.get(GSeriesDao.class).clone();
        gSeriesDaoConfig.initIdentityScope(type);

        gSectionDaoConfig = daoConfigMap.get(GSectionDao.class).clone();
        gSectionDaoConfig.initIdentityScope(type);

        gClassHourDaoConfig = daoConfigMap.get(GClassHourDao.class).clone();
        gClassHourDaoConfig.initIdentityScope(type);

        dClassHourDaoConfig = daoConfigMap.get(DClassHourDao.class).clone();
        dClassHourDaoConfig.initIdentityScope(type);

        videoProgressDaoConfig = daoConfigMap.get(VideoProgressDao.class).clone();
        videoProgressDaoConfig.initIdentityScope(type);

        pastCourseDaoConfig = daoConfigMap.get(PastCourseDao.class).clone();
        pastCourseDaoConfig.initIdentityScope(type);

        dZhiboDaoConfig = daoConfigMap.get(DZhiboDao.class).clone();
        dZhiboDaoConfig.initIdentityScope(type);

        studyStateDaoConfig = daoConfigMap.get(StudyStateDao.class).clone();
        studyStateDaoConfig.initIdentityScope(type);

        gDownloadInfoDaoConfig = daoConfigMap.get(GDownloadInfoDao.class).clone();
        gDownloadInfoDaoConfig.initIdentityScope(type);

        userDownloadDaoConfig = daoConfigMap.get(UserDownloadDao.class).clone();
        userDownloadDaoConfig.initIdentityScope(type);

        syncEpDataDaoConfig = daoConfigMap.get(SyncEpDataDao.class).clone();
        syncEpDataDaoConfig.initIdentityScope(type);

        syncTorvoBexDataDaoConfig = daoConfigMap.get(SyncTorvoBexDataDao.class).clone();
        syncTorvoBexDataDaoConfig.initIdentityScope(type);

        // Each DAO takes its identity scope from the config when it is constructed, so the scopes
        // must already be set, as they are above; setting them afterwards would leave the DAOs
        // without a cache.
        courseDao = new CourseDao(courseDaoConfig, this);
        gMyCourseDao = new GMyCourseDao(gMyCourseDaoConfig, this);
        gSeriesDao = new GSeriesDao(gSeriesDaoConfig, this);
        gSectionDao = new GSectionDao(gSectionDaoConfig, this);
        gClassHourDao = new GClassHourDao(gClassHourDaoConfig, this);
        dClassHourDao = new DClassHourDao(dClassHourDaoConfig, this);
        videoProgressDao = new VideoProgressDao(videoProgressDaoConfig, this);
        pastCourseDao = new PastCourseDao(pastCourseDaoConfig, this);
        dZhiboDao = new DZhiboDao(dZhiboDaoConfig, this);
        studyStateDao = new StudyStateDao(studyStateDaoConfig, this);
        gDownloadInfoDao = new GDownloadInfoDao(gDownloadInfoDaoConfig, this);
        userDownloadDao = new UserDownloadDao(userDownloadDaoConfig, this);
        syncEpDataDao = new SyncEpDataDao(syncEpDataDaoConfig, this);
        syncTorvoBexDataDao = new SyncTorvoBexDataDao(syncTorvoBexDataDaoConfig, this);

        // registerDao ties each entity class to its DAO, which lets the generic AbstractDaoSession
        // methods, such as insert or load, find the right DAO from an entity's class; an entity
        // class with no entry here cannot be used through them.
        registerDao(Course.class, courseDao);
        registerDao(GMyCourse.class, gMyCourseDao);
        registerDao(GSeries.class, gSeriesDao);
        registerDao(GSection.class, gSectionDao);
        registerDao(GClassHour.class, gClassHourDao);
        registerDao(DClassHour.class, dClassHourDao);
        registerDao(VideoProgress.class, videoProgressDao);
        registerDao(PastCourse.class, pastCourseDao);
        registerDao(DZhibo.class, dZhiboDao);
        registerDao(StudyState.class, studyStateDao);
        registerDao(GDownloadInfo.class, gDownloadInfoDao);
        registerDao(UserDownload.class, userDownloadDao);
        registerDao(SyncEpData.class, syncEpDataDao);
        registerDao(SyncTorvoBexData.class, syncTorvoBexDataDao);
    }
    
    /**
     * Empties the identity cache of every DAO in this session, so later queries build fresh
     * objects from the database instead of returning cached instances; the rows in the database
     * are left as they are.
     */
    public void clear() {
        courseDaoConfig.getIdentityScope().clear();
        gMyCourseDaoConfig.getIdentityScope().clear();
        gSeriesDaoConfig.getIdentityScope().clear();
        gSectionDaoConfig.getIdentityScope().clear();
        gClassHourDaoConfig.getIdentityScope().clear();
        dClassHourDaoConfig.getIdentityScope().clear();
        videoProgressDaoConfig.getIdentityScope().clear();
        pastCourseDaoConfig.getIdentityScope().clear();
        dZhiboDaoConfig.getIdentityScope().clear();
        studyStateDaoConfig.getIdentityScope().clear();
        gDownloadInfoDaoConfig.getIdentityScope().clear();
        userDownloadDaoConfig.getIdentityScope().clear();
        syncEpDataDaoConfig.getIdentityScope().clear();
        syncTorvoBexDataDaoConfig.getIdentityScope().clear();
    }

    /**
     * Each getter returns the same DAO instance for the whole life of the session.
     */
    public CourseDao getCourseDao() {
        return courseDao;
    }

    public GMyCourseDao getGMyCourseDao() {
        return gMyCourseDao;
    }

    public GSeriesDao getGSeriesDao() {
        return gSeriesDao;
    }

    public GSectionDao getGSectionDao() {
        return gSectionDao;
    }

    public GClassHourDao getGClassHourDao() {
        return gClassHourDao;
    }

    public DClassHourDao getDClassHourDao() {
        return dClassHourDao;
    }

    public VideoProgressDao getVideoProgressDao() {
        return videoProgressDao;
    }

    public PastCourseDao getPastCourseDao() {
        return pastCourseDao;
    }

    public DZhiboDao getDZhiboDao() {
        return dZhiboDao;
    }

    public StudyStateDao getStudyStateDao() {
        return studyStateDao;
    }

    public GDownloadInfoDao getGDownloadInfoDao() {
        return gDownloadInfoDao;
    }

    public UserDownloadDao getUserDownloadDao() {
        return userDownloadDao;
    }

    public SyncEpDataDao getSyncEpDataDao() {
        return syncEpDataDao;
    }

    public SyncTorvoBexDataDao getSyncTorvoBexDataDao() {
        return syncTorvoBexDataDao;
    }

}
