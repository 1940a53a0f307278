/*
 * Process-wide dispatcher for scanned code text. Modules register a substring rule under their
 * name and a callback. matchCodeRule checks the text against every rule and tells all callbacks
 * about each match. If nothing matches, text starting with "http" opens the webview route;
 * anything else opens the error screen showing the text. init must be called with a context before
 * matching, because both fallbacks navigate with the stored context.
 */
package com.torderix.metro.qrcode;

import android.content.Context;
import android.content.Intent;

import com.torderix.metro.qrcode.activity.ScanCodeErrorResultActivity;
import com.torderix.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BwtScanCodeManager {
    /**
     * Created on first getInstance call and shared by every caller afterwards.
     */
    private static BwtScanCodeManager mInstance;
    private Context mContext;
    private Map<String, String> mRuleMaps = new HashMap<>();
    private List<MatchRuleCallback> matchRuleCallbacks;
    private boolean mMatchRuleSuccess = false;
    public static BwtScanCodeManager getInstance(){
        if(mInstance == null){
            mInstance = new BwtScanCodeManager();
        }
        return mInstance;
    }

    /**
     * A null context is ignored, so an earlier context stays in use.
     */
    public void init(Context context){
        if (context != null){
            this.mContext = context;
        }
    }

    /**
     * Only the first rule for a module name is kept; a later call with the same name does not
     * replace it.
     */
    public void addRules(String moduleName , String rule){
        if (mRuleMaps == null){
            mRuleMaps = new HashMap<>();
        }
        if (!mRuleMaps.containsKey(moduleName)){
            mRuleMaps.put(moduleName,rule);
        }
    }

    public Map<String, String> getRuleMap(){
        if (mRuleMaps == null){
            mRuleMaps = new HashMap<>();
        }
        return mRuleMaps;
    }

    public void matchCodeRule(String code){
        if (getRuleMap().size() != 0){
            // Reset per call so a success from an earlier scan does not suppress the fallbacks.
            mMatchRuleSuccess = false;
            Iterator iterator = getRuleMap().entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                if (code.contains(entry.getValue())){
                    mMatchRuleSuccess = true;
                    for (MatchRuleCallback callBack : matchRuleCallbacks){
                        callBack.onMatchCodeBack(entry.getKey(), entry.getValue(),code);
                    }
                }
            }
            // 未匹配任何规则的网址交给网页打开
            if (!mMatchRuleSuccess){
                // Reached only when no rule matched; the prefix test also accepts "https".
                if (code.startsWith("http")){
                    Router.getInstance().buildWithUrl("msx://m.torderix.com/webview/ui").withString("url",code).navigation(mContext);
                    mMatchRuleSuccess = true;
                }
            }
            if (!mMatchRuleSuccess){
                Intent intent = new Intent(mContext, ScanCodeErrorResultActivity.class);
                intent.putExtra(ScanCodeErrorResultActivity.KEY_QR_CODE_RESULT, code);
                // Needed because the stored context may not be an Activity, and starting an
                // activity from any other context requires a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        }
    }

    public interface MatchRuleCallback{
        void onMatchCodeBack(String moduleName, String rule, String code);
    }

    /**
     * Returns the shared instance for chaining. Null and already registered callbacks are skipped,
     * so each callback is called at most once per match.
     */
    public BwtScanCodeManager registerRuleCallBack(MatchRuleCallback callBack){
        if (callBack == null){
            return mInstance;
        }
        if (matchRuleCallbacks == null){
            matchRuleCallbacks = new ArrayList<>();
        }
        if(matchRuleCallbacks.contains(callBack)){
            return mInstance;
        }
        matchRuleCallbacks.add(callBack);
        return mInstance;
    }

    public void unRegisterRuleCallBack(MatchRuleCallback callBack){
        if(callBack == null || matchRuleCallbacks == null){
            return;
        }
        if (matchRuleCallbacks.contains(callBack)){
            matchRuleCallbacks.remove(callBack);
        }
    }

}
