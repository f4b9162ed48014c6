// Stand-in (plain) for the Umeng update SDK: shows no dialog.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
    }
}
