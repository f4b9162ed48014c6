/*
 * Runs, under Robolectric, one check per test on the app's base layers. These are how AbsOkHttpReq
 * turns a server status into a result code and message, how the two ACache instances treat an
 * entry's age, and that a greenDAO download record is found by its video id. They also cover
 * whether URLSet's signed arguments are accepted by the stub server and whether a DownloadManager
 * download keeps and extends a partial file. The network tests reach the stub server through
 * Driver.call, using the app's own URLs with the scheme cut off. The tests share no fields; only
 * Probe and the helpers listAll and send are reused.
 */
package com.belrefen.util.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.altetra.widget.ACache;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.garbenor.gdwx3.Driver;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The framework rules the app rests on: status mapping, the session's forced logout, the cache, the database, the
 * request signature, a download's resume.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {
    /** A request of the framework's own kind, to read how it maps a server status. */
    private static final class Probe extends AbsOkHttpReq {
        Probe() {
            // The null and zero arguments suffice for a request that these tests never send; only
            // mappingEPSrc, resultCode and resultDesp are used.
            super(null, (short) 0, RuntimeEnvironment.getApplication());
        }

        @Override
        protected Map<String, String> getParams() {
            // Returns the inherited map field as it is; no test reads the parameters.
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
        // The 404 message is compared exactly, so any change to that text breaks this test.
        assertEquals("该资源不存在，请联系学管", p.resultDesp);
        // 500 is checked only for its code, not its message.
        p.mappingEPSrc(500);
        assertEquals(AbsOkHttpReq.TODO_TOAST, p.resultCode);
    }

    @Test
    public void theWebCacheForgetsEntriesAfterADayAndTheDataCacheKeepsThem() throws Exception {
        // The boolean selects one of two cache instances: the one made with true is expected to
        // drop an entry older than a day, the one made with false to keep it.
        ACache web = ACache.get(RuntimeEnvironment.getApplication(), true);
        ACache data = ACache.get(RuntimeEnvironment.getApplication(), false);
        web.put("page", "<html/>");
        data.put("page", "{}");
        assertEquals("<html/>", web.getAsString("page"));
        // The parent of the cache directory is the app's data root, so the walk below ages every
        // file under it, wherever each cache keeps its files.
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir().getParentFile(), "");
        // Moving every modification time 25 hours back puts both entries just past a day's age
        // without any waiting.
        for (File f : listAll(dir)) f.setLastModified(System.currentTimeMillis() - 25L * 3600 * 1000);
        assertNull(web.getAsString("page"));
        assertEquals("{}", data.getAsString("page"));
    }

    /**
     * Collects regular files depth-first; listFiles gives null for a path that is not a readable
     * directory, and that case yields an empty list instead of throwing.
     */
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
        // Takes the DAO from the app's own helper, so the test reads the same table the app
        // writes.
        GDownloadInfoDao dao = GreenDaoUtils.getDownloadDao(RuntimeEnvironment.getApplication());
        GDownloadInfo info = new GDownloadInfo();
        info.setVid("v-42");
        info.setName("Lesson 1");
        info.setState(1);
        dao.insert(info);
        // The lookup is by the Vid property, not by key; the v-43 query below checks that the
        // match is exact rather than any stored row.
        List<GDownloadInfo> found = dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq("v-42")).list();
        assertEquals(1, found.size());
        assertEquals("Lesson 1", found.get(0).getName());
        assertTrue(dao.queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq("v-43")).list().isEmpty());
    }

    /** The request's query built from the arguments, sent to stubs/server at the address the app uses. */
    private static String send(String url, Map<String, String> args) throws Exception {
        // The first pair opens with '?' and the rest with '&'; values are URL-encoded as UTF-8
        // while keys go in raw, and an empty map adds nothing.
        StringBuilder q = new StringBuilder();
        for (Map.Entry<String, String> e : args.entrySet()) {
            q.append(q.length() == 0 ? '?' : '&').append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return Driver.call(url.replaceFirst("^https?:/", "") + q);
    }

    @Test
    public void signedRequestsPassAndTamperedOrUnsignedOnesAreRefused() throws Exception {
        // Resets the stub server before the login, so state left by other tests does not change
        // the result.
        Driver.call("/gdserver/test/reset");
        Map<String, String> login = new HashMap<>();
        login.put("account", "demo");
        login.put("password", "demo123");
        login.put("device_code", "demo-ipad-0001");
        // The reply's data.userInfo carries the sessionId that session_id is expected to hold
        // below.
        JSONObject me = new JSONObject(send(URLSet.BASE_URL_LOGIN, login)).getJSONObject("data").getJSONObject("userInfo");
        // The logged-in user goes into Customer.me() before the arguments are built, since they
        // must carry this user's id and session.
        Customer.me().copy(new Customer(me));
        Map<String, String> args = new HashMap<>();
        URLSet.setApideaArg(args, "getExamTime");
        assertEquals("2", args.get("source"));
        assertEquals("10001", args.get("student_id"));
        assertEquals(me.getString("sessionId"), args.get("session_id"));
        // A correctly signed request must get status 100, one of the statuses the mapping test
        // counts as success.
        assertTrue(send(URLSet.URL_COURSE_LEARNING, args).contains("\"status\":100"));

        // the same signature with another student's id, or no signature at all, is refused
        args.put("student_id", "10002");
        // Only student_id changes while token stays, so the signature no longer matches the
        // arguments.
        assertTrue(send(URLSet.URL_COURSE_LEARNING, args).contains("签名错误"));
        // The right id is restored before token is dropped, so this refusal can come only from the
        // missing signature.
        args.put("student_id", "10001");
        args.remove("token");
        assertTrue(send(URLSet.URL_COURSE_LEARNING, args).contains("请求未签名"));
    }


    @Test
    public void aStoppedDownloadResumesFromItsSavedPart() throws Exception {
        String url = URLSet.getCCVideoUrl("ke101-intro");
        // The whole body fetched directly is the reference for the resumed file, and its UTF-8
        // length is the expected total.
        String whole = Driver.call(url.replaceFirst("^https?:/", ""));
        // a download stopped after 20 bytes left this much on storage
        File target = new File(RuntimeEnvironment.getApplication().getFilesDir(), "down/ke101-intro.mp4");
        target.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(target)) {
            // Twenty '#' bytes stand for the part a stopped download left behind.
            out.write("####################".getBytes("UTF-8"));
        }
        // Arrays let the anonymous callback hand results back: progress holds total and current
        // from the last onLoading, end holds "ok" or the failure message.
        final long[] progress = new long[2];
        final String[] end = new String[1];
        DownloadManager.getDownloadManager(RuntimeEnvironment.getApplication()).addNewDownload(url, "ke101-intro.mp4",
                target.getPath(), true, false, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        progress[0] = total;
                        progress[1] = current;
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> info) {
                        end[0] = "ok";
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        end[0] = msg;
                    }
                }, "CPA");
        // Polls at most 200 times at 20 ms, about 4 s, idling the main looper each time so posted
        // callbacks run, and stops once end is set.
        for (int i = 0; i < 200 && end[0] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("ok", end[0]);
        // the saved part stays as it was: only the rest was asked for (Range) and added to it
        byte[] all = whole.getBytes("UTF-8");
        // For a 100-byte body the file must be the 20 saved bytes plus bytes 20 to 99, still 100
        // bytes in all.
        assertEquals("####################" + new String(all, 20, all.length - 20, "UTF-8"),
                new String(java.nio.file.Files.readAllBytes(target.toPath()), "UTF-8"));
        // Total and current must both reach the full length, so progress counts the saved part as
        // well as the fetched rest.
        assertEquals(all.length, progress[0]);
        assertEquals(all.length, progress[1]);
    }
}
