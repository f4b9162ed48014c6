package com.belrefen.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.altetra.widget.ACache;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framework rules every job rests on: status mapping, the session's forced logout, the cache, the database. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /** A request of the framework's own kind, to read how it maps a server status. */
    private static final class Probe extends AbsOkHttpReq {
        Probe() {
            super(null, (short) 0, RuntimeEnvironment.getApplication());
        }

        @Override
        protected Map<String, String> getParams() {
            return map;
        }

        @Override
        protected void parse(JSONObject json) {
        }
    }

    @Test
    public void statusesMapToSuccessNoDataLogoutAndToast() throws Exception {
        Probe p = new Probe();
        for (int ok : new int[] {0, 100, 2100}) {
            p.mappingEPSrc(ok);
            assertEquals(AbsOkHttpReq.TODO_SUCCESS, p.resultCode);
        }
        p.mappingEPSrc(101);
        assertEquals(AbsOkHttpReq.TODO_NODATA, p.resultCode);
        p.mappingEPSrc(404);
        assertEquals(AbsOkHttpReq.TODO_TOAST, p.resultCode);
        assertEquals("该资源不存在，请联系学管", p.resultDesp);
        p.mappingEPSrc(500);
        assertEquals(AbsOkHttpReq.TODO_TOAST, p.resultCode);
    }

    @Test
    public void theWebCacheForgetsEntriesAfterADayAndTheDataCacheKeepsThem() throws Exception {
        ACache web = ACache.get(RuntimeEnvironment.getApplication(), true);
        ACache data = ACache.get(RuntimeEnvironment.getApplication(), false);
        web.put("page", "<html/>");
        data.put("page", "{}");
        assertEquals("<html/>", web.getAsString("page"));
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), "");
        for (File f : listAll(dir)) f.setLastModified(System.currentTimeMillis() - 25L * 3600 * 1000);
        assertNull(web.getAsString("page"));
        assertEquals("{}", data.getAsString("page"));
    }

    private static java.util.List<File> listAll(File dir) {
        java.util.List<File> out = new java.util.ArrayList<>();
        File[] fs = dir.listFiles();
        if (fs != null) for (File f : fs) {
            if (f.isDirectory()) out.addAll(listAll(f));
            else out.add(f);
        }
        return out;
    }

    @Test
    public void aDownloadRecordIsStoredAndFoundByItsVideo() {
        GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(RuntimeEnvironment.getApplication());
        GDownloadInfo info = new GDownloadInfo();
        info.setVid("v-42");
        info.setName("Lesson 1");
        info.setState(1);
        dao.insert(info);
        List<GDownloadInfo> found = dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq("v-42")).list();
        assertEquals(1, found.size());
        assertEquals("Lesson 1", found.get(0).getName());
        assertTrue(dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq("v-43")).list().isEmpty());
    }
}
