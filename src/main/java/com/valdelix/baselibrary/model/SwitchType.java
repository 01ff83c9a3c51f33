/*
 * Holds the integer codes passed around for view switching: CB_DATA_* callback codes run 0 to 6,
 * NOTIFY_TYPE_UPDATE_FLY_* flight-info notifications 208 to 220, and the other NOTIFY_* commands
 * and card states 2004 to 2024. Only values are defined here, so code that dispatches on them
 * compares against these exact numbers.
 */
package com.valdelix.baselibrary.model;

/**
 * 用于界面切换，通知类型为>0。界面切换回调类型为0.
 */
public class SwitchType {

    /**
     * Callback codes stop at 6, well below 208, so this group doesn't overlap the notification
     * ranges.
     */
    public final static int CB_DATA_SAVE_PHOTO = 0;//保存照片成功
    public final static int CB_DATA_SAVE_PHOTO_FAIL = 1;//保存照片失败
    public final static int CB_DATA_STREAM_INFO = 2;//常用视频流相关信息
    public final static int CB_DATA_PTS = 3;//PTS
    public final static int CB_DATA_REQUEST_I = 4;//发送I帧
    public final static int CB_DATA_HIDE_BACKGROUND = 5;//隐藏背景
    public final static int CB_DATA_UPDATE_FLY_INFO = 6;//飞行信息对象缓存控制通知总接口
    /**
     * Flight-info notifications are numbered consecutively from 208 to 220 with no gaps.
     */
    public final static int NOTIFY_TYPE_UPDATE_FLY_SEARCH_VIDEO = 208;//视频view是否可见
    public final static int NOTIFY_TYPE_UPDATE_FLY_SEARCH_PHOTO = 209;//远程拍照成功后的回调
    public final static int NOTIFY_TYPE_UPDATE_FLY_SEARCH_STAUS = 210;//搜索栏显隐以及状态
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_STAUS = 211;//飞机基本状态下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_GPS = 212;//飞机GPS信号下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_HEIGHT = 213;//飞行距起飞点距离下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_LOCATION = 214;//定位模式下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_PLANE_V = 215;//横向速度下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_CONTROL_V = 216;//纵向速度下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_VERTICAL_SPEED = 217;//垂直速度下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_LEVEL_SPEED = 218;//水平速度下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_HEAD_ANGLE = 219;//机器头方向角度下发
    public final static int NOTIFY_TYPE_UPDATE_FLY_INFO_HDOP = 220;//飞行影响精度HDOP下发

    /**
     * Command and state notifications start at 2004; 2014 and 2015 are each shared by two names.
     */
    public final static int NOTIFY_HIDE_BG = 2004;//隐藏背景图
    public final static int NOTIFY_TO_FLY = 2005;//飞行命令
    public final static int NOTIFY_TO_LAND = 2006;//降落
    public final static int NOTIFY_TO_STOP = 2007;//模拟ROCKER解锁
    public final static int NOTIFY_REMOTE_PHOTO = 2008;//遥控器拍照
    public final static int NOTIFY_REMOTE_RECORD = 2009;//遥控器录像
    public final static int NOTIFY_REMOTE_RECORD_START = 2010;//遥控器录像开始
    public final static int NOTIFY_REMOTE_RECORD_STOP = 2011;//遥控器录像结束
    public final static int NOTIFY_HIDE_CONTENT_VIEW = 2012;//隐藏关联view
    public final static int NOTIFY_CALIBRATION = 2013;//校准罗盘
    public final static int NOTIFY_UNLOCK = 2014;//解锁关闭电机
    /**
     * Because the value equals NOTIFY_UNLOCK, one switch statement can't carry both as case
     * labels, and a receiver can't tell the two apart by code alone.
     */
    public final static int NOTIFY_TO_WUTOU = 2014;//与NOTIFY_UNLOCK取值相同
    public final static int NOTIFY_WIFI_CONNECTED = 2015;//wifi连接通知
    /**
     * The same holds for NOTIFY_WIFI_CONNECTED: a 2015 code can mean either name.
     */
    public final static int NOTIFY_TO_REVESER = 2015;//与NOTIFY_WIFI_CONNECTED取值相同
    public final static int NOTIFY_WIFI_DISCONNECTED = 2016;//wifi断开通知
    public final static int NOTIFY_GO_HOME = 2017;//返航

    /**
     * TF-card states run from 2018 to 2024, directly after NOTIFY_GO_HOME.
     */
    public final static int NOTIFY_TF_EXIST_CARD = 2018;//状态栏显隐控制-TF卡存在的情况下
    public final static int NOTIFY_TF_NO_CARD = 2019;//状态栏显隐控制-TF卡不存在的情况下
    public final static int NOTIFY_TF_FORMAT_BEGIN = 2020;//格式化TF开始
    public final static int NOTIFY_TF_FORMAT_FINISHED = 2021;//格式化TF成功
    public final static int NOTIFY_TF_FORMAT_FAIL = 2022;//格式化TF失败
    public final static int NOTIFY_TF_NEED_PLUG = 2023;//需要插拔TF卡，状态栏显隐控制-TF存在异常
    public final static int NOTIFY_TF_FORMAT = 2024;//格式化


}
