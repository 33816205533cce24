package cn.ixtato.player.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.ixtato.player.engine.ThreadPool;
import cn.ixtato.player.util.Utils;

import com.cntv.cbox.player.core.CBoxP2PCore;

/**
 * @Title:CBoxP2P
 * @Description:P2P处理类
 */
public class CBoxP2P {

    private CBoxP2PCore mCBoxP2PCore;
    private static CBoxP2P mCBoxP2P;
    private ThreadPool threadPool;
    private OnP2PInitListener mOnP2PInitListener;
    private OnP2PBufferListener mOnP2PBufferListener;
    private String clientId;
    private String portStr;
    private String bufferStr;
    private Context context;
    private String port;
    private String playId;
    private String r = "0";
    private String cr = "0";
    private P2PInitTask pInitTask;
    private P2PBufferTask bufferTask;
    private int mTryCount;
    private int mTimeoutNum = 100;
    /**
     * Created on the thread that builds this object, so that thread needs a Looper; all listener
     * callbacks run there.
     */
    private Handler p2pHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // Retry is a fresh init on the pool, with no limit in this handler.
            case 100: // 初始化重试
                init();
                break;
            case 101: // 初始化成功
                // Success and failure both reset the shared init counter so the next startup
                // counts from zero.
                CBoxStaticParam.p2pInitCount = 0;
                if (mOnP2PInitListener != null) mOnP2PInitListener.p2pInitSuccess();
                break;
            case 102: // 初始化失败
                CBoxStaticParam.p2pInitCount = 0;
                if (mOnP2PInitListener != null) mOnP2PInitListener.p2pInitFailed();
                break;
            case 103: // 初始化更新
                if (mOnP2PInitListener != null) mOnP2PInitListener.p2pInitUpdate((String) msg.obj);
                // An update is reported to the listener and then init runs again.
                init();
                break;
            case 200: // 缓冲状态未就绪
                // If msg.obj is not an Integer the cast fails, code stays 0 and the attempt is not
                // counted.
                int code = 0;
                try {
                    code = (Integer) msg.obj;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only 404 replies count toward the timeout; any other not-ready code polls again
                // without limit.
                if (code == 404) {
                    mTryCount++;
                }
                // With the default limit of 100, the 100th 404 reports error 600 and polling
                // stops; mTryCount is reset whenever a play ends, so the next play counts from zero.
                if (mTryCount >= mTimeoutNum) {
                    mTryCount = 0;
                    if (mOnP2PBufferListener != null) mOnP2PBufferListener.p2pBufferFailed(600,
                            "p2p连接超时");
                } else {
                    play(playId);
                }
                break;
            case 201: // 缓冲完成
                // Success builds the local stream URL, fetching the port on first use.
                mTryCount = 0;
                String p2pUrl = createPlayUrl();
                if (mOnP2PBufferListener != null) mOnP2PBufferListener.p2pBufferSuccess(p2pUrl);
                break;
            case 202: // 缓冲出错
                mTryCount = 0;
                Bundle bundle = msg.getData();
                if (mOnP2PBufferListener != null)
                    mOnP2PBufferListener.p2pBufferFailed(bundle.getInt("errNum"),
                            bundle.getString("errMsg"));
                break;

            default:
                break;
            }
        }

    };

    private CBoxP2P(Context context) {
        this.context = context;
        // Random suffix in 1..100000000 tells this client apart in every command sent to the core.
        clientId = "ixtato.cn." + (int) (Math.random() * 100000000 + 1);
        portStr = "GetWebPort:void";
        threadPool = ThreadPool.getInstance();
        mCBoxP2PCore = CBoxP2PCore.getInstance();
        start(context);
    }

    /**
     * Lazy singleton with no locking; only the first caller's context is kept and the core starts
     * at that moment.
     */
    public static CBoxP2P getInstance(Context context) {
        if (mCBoxP2P == null) {
            mCBoxP2P = new CBoxP2P(context);
        }
        return mCBoxP2P;
    }

    /**
     * @Title:start
     * @param @param context
     * @return void
     * @throws
     * @Description:启动
     */
    public void start(Context context) {
        // The core gets its storage locations as a query-style string, e.g. "SD=<app
        // dir>&SYS=<data dir><package>".
        String path = "SD=" + CBoxFileUtil.getAppFilePath() + "&SYS="
                + CBoxFileUtil.getDataPath() + context.getPackageName();
        mCBoxP2PCore.InstanceAutoStart(path);
    }

    /**
     * @Title:init
     * @return void
     * @throws
     * @Description:p2p模块初始化
     */
    public void init() {
        pInitTask = new P2PInitTask(p2pHandler);
        threadPool.execute(pInitTask);
    }

    /**
     * @Title:play
     * @param @param playId
     * @return void
     * @throws
     * @Description:播放
     */
    public void play(String playId) {
        // playId is stored before the buffer string is built because createBufferString,
        // createPlayUrl and stopChannel all read it.
        this.playId = playId;
        bufferStr = createBufferString();
        bufferTask = new P2PBufferTask(bufferStr, p2pHandler);
        threadPool.execute(bufferTask);
    }

    /**
     * @Title:createBufferString
     * @param @return
     * @return String
     * @throws
     * @Description:创建p2p状态获取字符串
     */
    private String createBufferString() {
        String verTag = "&Ver=1&";
        // API level 14 and above send Ver=0, older systems Ver=1.
        if (Utils.systemVersions() >= 14) {
            verTag = "&Ver=0&";
        }
        return "GetBufferState:ClientID=" + clientId + "&ChannelID=" + playId + verTag;
    }

    /**
     * @Title:setTimeOutNum
     * @param @param timeOutNum
     * @return void
     * @throws
     * @Description:设置检测超时次数
     */
    public void setTimeOutNum(int timeOutNum) {
        // Affects the next not-ready reply; a value of 0 or less fails on the first one.
        this.mTimeoutNum = timeOutNum;
    }

    /**
     * @Title:stop
     * @return void
     * @throws
     * @Description:关闭
     */
    public void stop() {
        mCBoxP2PCore.InstanceAutoStop();
    }

    /**
     * @Title:stopChannel
     * @param @return
     * @return String
     * @throws
     * @Description:关闭单个频道
     */
    public String stopChannel() {
        String arg = "StopChannel:ClientID=" + clientId + "&ChannelID=" + playId;
        return mCBoxP2PCore.InstanceGetP2PState(arg);
    }

    /**
     * @Title:createPlayUrl
     * @param @return
     * @return String
     * @throws
     * @Description:创建本地地址
     */
    public String createPlayUrl() {
        // The port is asked for once and cached for the life of the singleton, even across
        // channels.
        if (port == null) {
            port = mCBoxP2PCore.InstanceGetP2PState(portStr);
        }
        return "http://127.0.0.1:" + port + "/plug_in/M3u8Mod/LiveStream.m3u8?ClientID="
                + clientId + "&ChannelID=" + playId;
    }

    /**
     * @Title:p2pStats
     * @param @param arg
     * @param @return
     * @return String
     * @throws
     * @Description:获得P2P状态
     */
    private String p2pStats(String arg) {
        // An empty or null command is not sent and yields an empty string.
        String str = "";
        if (!TextUtils.isEmpty(arg)) {
            str = mCBoxP2PCore.InstanceGetP2PState(arg);
        }
        return str;
    }

    /**
     * @Title:p2pCoreVN
     * @param @return
     * @return String
     * @throws
     * @Description:获取 P2P 库版本
     */
    public String p2pCoreVN() {
        return mCBoxP2PCore.InstanceGetCurVN();
    }

    /**
     * @Title:p2pBegin
     * @param @param position
     * @param @param beginfo
     * @return void
     * @throws
     * @Description:视频开始播放
     */
    public void p2pBegin(String position, String beginfo) {
        // Position and state are joined with '+', e.g. "state=12+beginload&info".
        p2pStats("SetGSInfor:state=" + position + "+beginload&" + beginfo);
    }

    /**
     * @Title:p2pEnd
     * @param @param position
     * @param @param endinfo
     * @return void
     * @throws
     * @Description:视频结束
     */
    public void p2pEnd(String position, String endinfo) {
        p2pStats("SetGSInfor:state=" + position + "+endload&" + endinfo);
    }

    /**
     * @Title:p2pSetInfo
     * @param @param info
     * @return String
     * @throws
     * @Description:上报信息
     */
    public String p2pSetInfo(String info) {
        return p2pStats("SetGSInfor:" + info);
    }

    /**
     * @Title:p2pPauseInfo
     * @param @param position
     * @param @param info
     * @return void
     * @throws
     * @Description:视频暂停
     */
    public void p2pPauseInfo(String position, String info) {
        CBoxLog.w("P2PLockInfo:" + position);
        // Extra info is appended with a double '&' only when present, so the bare state is sent
        // otherwise.
        String str = "SetGSInfor:state=" + position + "+pause";
        if (!TextUtils.isEmpty(info)) {
            str += "&&" + info;
        }
        p2pStats(str);
    }

    /**
     * @Title:p2pPlayInfo
     * @param @param position
     * @param @param info
     * @return void
     * @throws
     * @Description:视频恢复播放
     */
    public void p2pPlayInfo(String position, String info) {
        CBoxLog.w("P2PReaginInfo:" + position);
        String str = "SetGSInfor:state=" + position + "+play";
        if (!TextUtils.isEmpty(info)) {
            str += "&&" + info;
        }
        p2pStats(str);
    }

    /**
     * @Title:p2pLockInfo
     * @param @param position
     * @param @param info
     * @return void
     * @throws
     * @Description:视频开始缓冲中
     */
    public void p2pLockInfo(String position, String info) {
        CBoxLog.w("P2PLockInfo:" + position);
        String str = "SetGSInfor:state=" + position + "+bufwait";
        if (!TextUtils.isEmpty(info)) {
            str += "&&" + info;
        }
        p2pStats(str);
    }

    /**
     * @Title:p2pReaginInfo
     * @param @param position
     * @param @param info
     * @return void
     * @throws
     * @Description:视频缓冲结束，开始流畅播放
     */
    public void p2pReaginInfo(String position, String info) {
        CBoxLog.w("P2PReaginInfo:" + position);
        String str = "SetGSInfor:state=" + position + "+bufend";
        if (!TextUtils.isEmpty(info)) {
            str += "&&" + info;
        }
        p2pStats(str);
    }

    /**
     * @Title:p2pFinish
     * @param @param position
     * @return void
     * @throws
     * @Description:视频播放退出
     */
    public void p2pFinish(String position) {
        p2pStats("SetGSInfor:state=" + position + "+end");
    }

    public void setOnP2PInitListener(OnP2PInitListener mOnP2PInitListener) {
        this.mOnP2PInitListener = mOnP2PInitListener;
    }

    /**
     * @Title:setOnP2PBufferListener p2p缓冲状态回调
     * @param mOnP2PBufferListener
     */
    public void setOnP2PBufferListener(OnP2PBufferListener mOnP2PBufferListener) {
        this.mOnP2PBufferListener = mOnP2PBufferListener;
    }

    /**
     * @ClassName OnP2PInitListener
     * @Description p2p初始化监听事件回调
     */
    public interface OnP2PInitListener {
        public void p2pInitSuccess();

        public void p2pInitFailed();

        public void p2pInitUpdate(String displayInfo);
    }

    /**
     * @ClassName OnP2PBufferListener
     * @Description P2P 缓冲状态监听回调
     */
    public interface OnP2PBufferListener {
        public void p2pBufferSuccess(String playUrl);

        public void p2pBufferFailed(int errNum, String errMsg);
    }

}
