/*
 * Looks up an identifier SDK by reflection, starts it with a dynamically proxied listener, and
 * reports one id string to an OAIDCallback. init stores the context, uses verifyVersion to find
 * which SDK version is on the classpath, and calls JLibrary.InitEntry for the two oldest versions.
 * begin then picks the listener interface name for that version and calls getId. getId invokes
 * MdidSdkHelper.InitSdk with a proxy from createIdentifierListener. When the SDK calls OnSupport
 * on that proxy, the proxy stores the support flag and passes the id holder to getIdFromObject,
 * which delivers the result. init must run before begin, and the failure paths in begin, getId and
 * getIdFromObject hand the callback "" instead of throwing.
 */
package com.dorrivan.integrate.oaid;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;

public class OAID {

    /**
     * Set by begin; getIdFromObject and getId check it for null before calling it.
     */
    protected OAIDCallback mCallBack;
    protected Context mContext;

    /**
     * Fixed by init to the helper class name that getId loads.
     */
    protected String mMdidSdkHelperPath;
    /**
     * Listener interface name that begin picks from mVersion and getId loads; it must name an
     * interface, or the proxy cannot be built.
     */
    protected String mIIdentifierListenerPath;

    /**
     * Set by verifyVersion during init; null means no known listener class was found, and begin
     * then stops early.
     */
    private ValidVersion mVersion;
    /**
     * Written by the proxy from the Boolean argument of OnSupport and read by getIdFromObject; it
     * stays false until the SDK reports.
     */
    private boolean isSupported;

    /**
     * Tries OAID, then AAID, then VAID, and passes on the first non-empty value. An unsupported
     * device gets "". If any reflective call throws, the error is printed and the callback gets "".
     */
    private void getIdFromObject(Object object) {

        Log.i("DYB_SDK","MSA SDK isSupported: "+isSupported);
        if(isSupported){
            try {
                // getDeclaredMethod looks only at the holder's own class, so a getter inherited
                // from a superclass is not found and the call ends in the catch.
                Method getOAID = object.getClass().getDeclaredMethod("getOAID");
                String oaid = getOAID.invoke(object).toString();
                if(TextUtils.isEmpty(oaid)){
                    Method getAAID = object.getClass().getDeclaredMethod("getAAID");
                    oaid = getAAID.invoke(object).toString();
                }
                if(TextUtils.isEmpty(oaid)){
                    Method getVAID = object.getClass().getDeclaredMethod("getVAID");
                    oaid = getVAID.invoke(object).toString();
                }

                if(mCallBack!=null) mCallBack.onResult(oaid);

                Log.i("DYB_SDK","MSA SDK OAID: "+oaid);
            } catch (Exception e) {
                e.printStackTrace();
                if(mCallBack!=null) mCallBack.onResult("");
            }
        }else {
            if(mCallBack!=null) mCallBack.onResult("");
        }

    }

    public void begin(OAIDCallback callback){
        this.mCallBack = callback;

        // Starts from the current path, so a version that falls to the default case keeps it.
        String className = mIIdentifierListenerPath;
        // Null when init found no SDK or was never called: report an empty id, warn with a long
        // toast and return without calling getId.
        if(mVersion == null){
            callback.onResult("");
            Toast.makeText(mContext, "资源错误：必须导入移动安全联盟OAID_SDK！！", Toast.LENGTH_LONG).show();
            return;
        }
        switch (mVersion) {

            case VERSION_1_0_10:
            className = "com.bun.miitmdid.core.IIdentifierListener";
            break;

            case VERSION_1_0_13:
            className = "com.bun.supplier.IIdentifierListener";
            break;

            // 1.0.23 and 1.0.25 use the same listener interface; only verifyVersion tells them
            // apart.
            case VERSION_1_0_23:
            className = "com.bun.miitmdid.interfaces.IIdentifierListener";
            break;

            case VERSION_1_0_25:
            className = "com.bun.miitmdid.interfaces.IIdentifierListener";
            break;

            default:
            break;
        }

        mIIdentifierListenerPath = className;
        // getId uses the context stored by init, not a context passed to begin.
        getId(mContext);
    }

    /**
     * Loads the listener interface by name through the given loader and returns a dynamic proxy
     * that implements it, or null if the class is not found.
     */
    protected Object createIdentifierListener(String listenerClassName, ClassLoader loader) {
        Class<?> listenerClass = null;
        try {
            listenerClass = Class.forName(listenerClassName, true, loader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        if (listenerClass == null) {
            return null;
        }
        return Proxy.newProxyInstance(loader, new Class[]{listenerClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {

                // Only OnSupport is handled. Its args carry the Boolean support flag and the
                // object that holds the ids. The Object methods answer for the handler itself.
                if ("OnSupport".equals(method.getName())) {

                    // isSupported is read when the holder is reached, so getIdFromObject sees the
                    // flag only if the Boolean comes earlier in args; a holder placed before the
                    // flag sees the previous value.
                    for(Object o:args){
                        if("java.lang.Boolean".equals(o.getClass().getName())){
                            isSupported = (Boolean) o;
                        }
                        if(!"java.lang.Boolean".equals(o.getClass().getName())){
                            getIdFromObject(o);
                        }
                    }
                } else if ("equals".equals(method.getName())) {
                    // Compares by identity, so the proxy equals only itself.
                    return proxy == args[0];
                } else {
                    return method.invoke(this, args);
                }
                return null;
            }
        });
    }

    /**
     * Calls the static InitSdk(Context, boolean, listener) on the helper class. The id comes back
     * later through OnSupport, not through the returned code, and any reflection error reports an
     * empty id.
     */
    public void getId(Context context) {

        try {
            Class<?> mdidSdkHelperClass = Class.forName(mMdidSdkHelperPath);
            Class<?> identifierListenerClass = Class.forName(mIIdentifierListenerPath);
            Method initSdkMethod = mdidSdkHelperClass.getMethod("InitSdk", Context.class, boolean.class, identifierListenerClass);
            // The receiver argument is ignored for a static method, and errCode is only logged.
            int errCode = (int) initSdkMethod.invoke(mdidSdkHelperClass, context, true, createIdentifierListener(mIIdentifierListenerPath, context.getClassLoader()));

            Log.i("DYB_SDK","MSA SDK GET ID: "+errCode);

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
            if(mCallBack!=null) mCallBack.onResult("");
        }
    }

    /**
     * Must run before begin; it returns this, so the calls can be chained as
     * init(context).begin(callback).
     */
    public OAID init(Context context) {
        this.mContext = context;

        mMdidSdkHelperPath = "com.bun.miitmdid.core.MdidSdkHelper";

        // verifyVersion reads assets through mContext, so the context has to be stored first.
        mVersion = verifyVersion();
        if (mVersion == null) {
            Toast.makeText(mContext, "资源错误：必须导入移动安全联盟OAID_SDK！！", Toast.LENGTH_LONG).show();
        }
        Log.i("DYB_SDK","INIT MSA SDK VERSION: "+mVersion);


        // Only the two oldest versions get JLibrary.InitEntry, ahead of any InitSdk call; if it
        // fails, the error is logged and init still returns this.
        if(mVersion == ValidVersion.VERSION_1_0_10 || mVersion == ValidVersion.VERSION_1_0_13){
            try {
                Class<?> jLibraryClass = Class.forName("com.bun.miitmdid.core.JLibrary");
                Method initEntry = jLibraryClass.getMethod("InitEntry", Context.class);
                Object result = initEntry.invoke(jLibraryClass, context);

                Log.i("DYB_SDK","INIT Entry RESULT: "+result.toString());
            } catch (Exception e) {
                e.printStackTrace();
                Log.i("DYB_SDK","INIT Entry ERROR: "+e.getMessage());
            }

        }

        return this;
    }

    /**
     * Probes each known listener class in insertion order: 1.0.23, then 1.0.13, then 1.0.10. For
     * example, if the 1.0.23 and 1.0.10 classes both load, the result is 1.0.10.
     */
    protected ValidVersion verifyVersion() {

        LinkedHashMap<ValidVersion, String> versionClsName = new LinkedHashMap<>();
        versionClsName.put(ValidVersion.VERSION_1_0_23, "com.bun.miitmdid.interfaces.IIdentifierListener");
        versionClsName.put(ValidVersion.VERSION_1_0_13, "com.bun.supplier.IIdentifierListener");
        versionClsName.put(ValidVersion.VERSION_1_0_10, "com.bun.miitmdid.core.IIdentifierListener");

        // The last version whose listener class is present wins
        ValidVersion validVersion = null;
        for (ValidVersion version : versionClsName.keySet()) {

            try {
                // A class that cannot be loaded skips this version and leaves any earlier match in
                // place.
                Class.forName(versionClsName.get(version));
            } catch (Exception e) {
                continue;
            }

            try {
                if (version == ValidVersion.VERSION_1_0_23) {

                    boolean is25 = false;
                    // Lists the top level of the app's assets; one of two marker files decides
                    // between 1.0.23 and 1.0.25.
                    String[] files = mContext.getResources().getAssets().list("");
                    if (files != null) {
                        for (String file : files) {

                            // The marker met last in the listing wins: zlsioh.dat after niihhh.dat
                            // gives 1.0.25, and the reverse order gives 1.0.23.
                            if (TextUtils.equals(file, "niihhh.dat")) {
                                is25 = false;
                            } else if (TextUtils.equals(file, "zlsioh.dat")) {
                                is25 = true;
                            }

                        }
                    }

                    if (is25) {
                        version = ValidVersion.VERSION_1_0_25;
                    }
                }
            } catch (Exception ignored) {
            }

            // Reached even when listing the assets failed, and in that case 1.0.23 is kept.
            validVersion = version;
        }

        return validVersion;
    }
}
