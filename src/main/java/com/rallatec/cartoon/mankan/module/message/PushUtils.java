/*
 * Registers this install with JPush under an alias and a set of tags, and passes message clicks on
 * to AccountPresenter. setAliasTags uses the user id as the alias. It builds tags from the version
 * code, the machine string and the stored sex preference, and keeps only the values that pass
 * isValidTagAndAlias. Both JPush calls report to one TagAliasCallback, which is the logging one in
 * simple unless another is given.
 */
package com.rallatec.cartoon.mankan.module.message;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.rallatec.cartoon.mankan.common.util.StorageUtils;
import com.rallatec.cartoon.mankan.common.util.Utils;
import com.rallatec.cartoon.mankan.module.personal.presenter.AccountPresenter;
import com.rallatec.cartoon.mankan.module.personal.utils.UserUtils;

import io.reactivex.subjects.Subject;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PushUtils {

    /**
     * Shared default callback. Code 0 only logs the alias or tags that were set, and any other
     * code is logged as a failure.
     */
    public static TagAliasCallback simple= new TagAliasCallback() {
        @Override
        public void gotResult(int i, String alias, Set set) {
            switch (i) {
                case 0://success
                    if(!TextUtils.isEmpty(alias)) {
                        Log.d("PushUtils", "set alias success:"+ alias);
                    }

                    if(null!=set&&set.size()>0){
                        Log.d("PushUtils", "set tags success:" + set.toString());
                    }

                    break;
                default:
                    Log.d("PushUtils", "fail code:" +i);
                    break;
            }
        }
    };

    public static boolean isValidTagAndAlias(String s) {
        Pattern p = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_]{0,}$");
        Matcher m = p.matcher(s);
        return m.matches();
    }

    public static void setAliasTags(Context context,TagAliasCallback simple) {
        String alias = UserUtils.getUserId();

        String versionCode = String.valueOf(Utils.getVersionCode(context));
        String machine = Utils.getMachine();
        if (!isValidTagAndAlias(machine)) {
            // Spaces and hyphens become underscores, so "AB 12-C" turns into "AB_12_C". Any other
            // rejected character still fails the check below, and the machine tag is left out.
            machine = machine.replace(" ", "_").replace("-", "_");
        }
        if (isValidTagAndAlias(alias)) {
            JPushInterface.setAlias(context, alias, simple);
        }

        Set<String> set = new HashSet<>();
        if (isValidTagAndAlias(versionCode)) {
            set.add(versionCode);
        }
        if (isValidTagAndAlias(machine)) {
            set.add(machine);
        }
        String sex = (String) StorageUtils.getPreference(context, "config", "user_sex", "1");
        String s = "sex_" + sex;
        if (isValidTagAndAlias(s)) {
            set.add(s);
        }
        JPushInterface.setTags(context,set,simple);
    }

    public static void setAliasTags(Context context) {
        setAliasTags(context,simple);
    }

    public static void countMessageClick(String messageId, int click ,Subject<Integer> lifeCyclerSubject) {
        new AccountPresenter(lifeCyclerSubject).countMessage(messageId,click);
    }

}
