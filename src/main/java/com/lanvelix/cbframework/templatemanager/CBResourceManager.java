/*
 * Keeps the signed manifest resource.json for the release directory and uses it to keep local
 * files in step. initialization loads the manifest with a backup fallback. unpackResource unpacks
 * the bundled data.zip when its hash changes. checkResource compares each listed file's hash with
 * the manifest and requests downloads for mismatches. updateResourceManifest syncs the manifest,
 * then backs up or restores the release directory depending on whether the version moved up or
 * down. checkState and manifestUpdateState read 0 before their method first runs, -2 while it
 * runs, then 0 or 1, and each final value is also raised as a framework event.
 */
package com.lanvelix.cbframework.templatemanager;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvelix.cbframework.CBConstant;
import com.lanvelix.cbframework.CBFramework;
import com.lanvelix.cbframework.common.exception.CBException;
import com.lanvelix.cbframework.common.exception.CBInitializationException;
import com.lanvelix.cbframework.common.menu.CBMenuConst;
import com.lanvelix.cbframework.common.util.CBAppUtil;
import com.lanvelix.cbframework.common.util.CBConverter;
import com.lanvelix.cbframework.common.util.CBFileOperator;
import com.lanvelix.cbframework.common.util.CBHash;
import com.lanvelix.cbframework.common.util.CBJSONFile;
import com.lanvelix.cbframework.common.util.CBStreamOperator;
import com.lanvelix.cbframework.common.util.CBVersionCodeUtil;
import com.lanvelix.cbframework.common.util.CBXMLFile;
import com.lanvelix.cbframework.communication.CBCommunicationHelper;
import com.lanvelix.cbframework.log.CBLogger;
import com.lanvelix.cbframework.messagecenter.CBMessageCenter;
import com.lanvelix.cbframework.security.CBClientKeyStore;
import com.lanvelix.cbframework.security.CBSessionManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 管理资源完整性的内部工具类
 */
public enum CBResourceManager implements CBMenuConst {
    INSTANCE;
    /** 已加载的资源配置文件 */
    private JSONObject manifest;
    /** 已解析资源配置文件 */
    private CBResourceFile resourceFile;
    /** 资源文件更新状态 */
    private int manifestUpdateState;
    /** 资源文件校验状态 */
    private int checkState;

    /**
     * The XML file gets a DOM hash key from the key store and is stored again only if its own
     * signature passes; otherwise it is left untouched.
     */
    private static void signXmlFile(String filePath, String key) {
        CBResourceFile apFile = new CBResourceFile(filePath);
        if (apFile.isPass()) {
            CBXMLFile xmlFile = new CBXMLFile(filePath, false);
            xmlFile.setDomHashKey(CBClientKeyStore.INSTANCE.getEncryptKey(key));
            xmlFile.store();
        }
    }

    /**
     * The JSON is parsed only after the file's signature passes. resourceFile keeps the parsed
     * file either way.
     */
    private boolean loadManifest() {
        resourceFile = new CBResourceFile(CBConstant.PATH_RELEASE + "resource.json");
        if (resourceFile.isPass()) {
            try {
                manifest = new CBJSONFile(CBConstant.PATH_RELEASE + "resource.json");
            } catch (JSONException e) {
                CBLogger.t(e);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 使用资源配置文件进行本地文件合法性校验
     */
    public static void checkResource() {
        InputStream is = null;
        try {
            INSTANCE.checkState = -2;
            // FILELIST holds parallel KEY and VALUE arrays matched by index. KEY holds paths under
            // the release directory and VALUE holds hex hashes in the form getHash returns.
            JSONObject o = INSTANCE.manifest.getJSONObject("FILELIST");
            JSONArray keys = o.getJSONArray("KEY");
            JSONArray values = o.getJSONArray("VALUE");
            for (int i = 0; i < keys.length(); i++) {
                try {
                    CBResourceFile file = new CBResourceFile(CBConstant.PATH_RELEASE + keys.getString(i));
                    file.getVersionCode();
                    //校验文件
                    if (file.isPass() && values.getString(i).equals(file.getHash())) {
                        CBLogger.d("O 验证已通过->" + keys.getString(i));
                    } else {
                        CBLogger.d("X 验证未通过->" + keys.getString(i));
                        CBCommunicationHelper.fileDownload(keys.getString(i), null);
                    }
                } catch (Exception e) {
                    CBLogger.t(e);
                    throw new CBException("文件验证失败");
                } finally {
                    CBStreamOperator.close(is);
                }

            }
            INSTANCE.checkState = 0;
        } catch (Exception e1) {
            INSTANCE.checkState = 1;
        }
        //校验结束后发送消息
        CBMessageCenter.riseFrameworkEvent(1004, INSTANCE.checkState);
    }

    /**
     * 获取资源校验的状态
     *
     * @return State
     */
    public static int getResourceCheckState() {
        return INSTANCE.checkState;
    }

    /**
     * 获取资源配置文件更新状态
     *
     * @return State
     */
    public static int getResourceManifestUpdateState() {
        return INSTANCE.manifestUpdateState;
    }

    public static void initialization() throws CBInitializationException {
        File configFile = new File(CBConstant.PATH_RELEASE + "resource.json");
        File configFileBackUp = new File(CBConstant.PATH_RELEASE + CBClientKeyStore.makeHashString(configFile.getAbsolutePath(),
                "resource.json".getBytes()));
        //资源管理器初始化尝试 最多进行三次,第一次直接从正式位置加载,第二次用备份恢复后再加载,第三次再次加载.
        for (int i = 0; ; i++) {
            switch (i) {
            case 1:
                try {
                    CBFileOperator.copyFile(configFileBackUp, configFile);
                } catch (IOException e) {
                    i++;
                }
                break;
            }
            if (i > 2) {
                throw new CBInitializationException(INSTANCE.getClass().getName() + "初始化失败!");
            }
            if (INSTANCE.loadManifest()) {
                // A successful load not made from a fresh restore is saved as the new backup; a
                // failed backup is only logged.
                if (i != 1) {
                    try {
                        CBFileOperator.copyFile(configFile, configFileBackUp);
                    } catch (IOException e1) {
                        CBLogger.d("备份配置文件失败: " + e1.getMessage());
                    }
                }
                return;
            }
        }
    }

    /**
     * 加载或更新assets/data里的资源到用户私有目录
     *
     * @throws CBInitializationException 资源释放失败
     */
    public static void unpackResource() throws CBInitializationException {
        InputStream is = null;
        String hashInnerResource;
        try {
            is = CBFileOperator.getFileStream("file:///android_asset/data.zip");
            // The hex hash of the bundled archive, using hash type 1, marks whether unpacking is
            // needed.
            hashInnerResource = CBConverter.bytesToHex(CBHash.getHashByInputStream(1, is));
        } catch (CBException e) {
            throw new CBInitializationException("MPTM006");
        } finally {
            CBStreamOperator.close(is);
        }
        //记录资源信息
        SharedPreferences prf = CBFramework.getApplication().getSharedPreferences("misc", Context.MODE_PRIVATE);
        // The client version name and code are rewritten on every call, whether or not unpacking
        // follows.
        prf.edit().putString("client_version", CBAppUtil.getAppVersionName()).commit();
        prf.edit().putInt("client_versioncode", CBAppUtil.getAppVersionCode()).commit();
        //验证是否需要更新
        if (!prf.getString("hash_datazip", "").equals(hashInnerResource)) {
            try {
                CBFileOperator.unZip("file:///android_asset/data.zip", CBConstant.PATH_RELEASE);
                signXmlFile(CBConstant.PATH_RELEASE + "menu.xml", "menu.xml");
                signXmlFile(CBConstant.PATH_RELEASE + "business.xml", "business.xml");
                // The hash is saved only after the unzip and re-signing succeed, so an interrupted
                // unpack is repeated on the next call.
                prf.edit().putString("hash_datazip", hashInnerResource).commit();
            } catch (CBException e) {
                throw new CBInitializationException(e, "MPTM007");
            }
        }
    }

    /**
     * 自动更新配置文件
     */
    public static void updateResourceManifest() {
        try {
            INSTANCE.manifestUpdateState = -2;
            String manifestVersion = null;
            // Keeps the version from before the sync for comparison; with no manifest loaded it
            // stays null.
            if (INSTANCE.manifest != null) {
                manifestVersion = INSTANCE.manifest.getString("VERSION");
            }
            //更新Manifest
            if (CBFramework.getCurrentNetworkState() > 0 && CBSessionManager.getHandshakeState() == 0) {
                try {
                    CBCommunicationHelper.fileSync("resource.json");
                    INSTANCE.manifestUpdateState = 0;
                } catch (Exception e) {
                    INSTANCE.manifestUpdateState = 1;
                }
            } else {
                INSTANCE.manifestUpdateState = 1;
            }
            //重新加载Manifest
            byte[] data = CBFramework.getFileContent("resource.json");
            INSTANCE.manifest = new JSONObject(new String(data));
            //处理资源文件夹
            manifestVersion = manifestVersion == null ? INSTANCE.manifest.getString("VERSION") : manifestVersion;
            int compareResult = CBVersionCodeUtil.compareVersionCode(INSTANCE.manifest.getString("VERSION"), manifestVersion);
            // A newer manifest replaces the backup with a copy of the release directory, ignoring
            // copy errors. An older one replaces the release directory from an existing backup,
            // and a failed copy sets state 1.
            if (compareResult > 0) {
                CBFileOperator.deleteFile(CBConstant.PATH_BACKUP);
                try {
                    CBFileOperator.copyDirectiory(CBConstant.PATH_RELEASE, CBConstant.PATH_BACKUP, false);
                } catch (Exception e) {
                }
            } else if (compareResult < 0) {
                if (new File(CBConstant.PATH_BACKUP).exists()) {
                    CBFileOperator.deleteFile(CBConstant.PATH_RELEASE);
                    try {
                        CBFileOperator.copyDirectiory(CBConstant.PATH_BACKUP, CBConstant.PATH_RELEASE, false);
                    } catch (Exception e) {
                        CBLogger.t(e);
                        INSTANCE.manifestUpdateState = 1;
                    }
                }
            }
        } catch (Exception e1) {
            // Errors such as a missing file or a manifest without VERSION set state 1, and the
            // event is still raised.
            INSTANCE.manifestUpdateState = 1;
        }
        //更新结束后发送消息
        CBMessageCenter.riseFrameworkEvent(1005, INSTANCE.manifestUpdateState);
    }
}
