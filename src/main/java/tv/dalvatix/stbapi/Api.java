/*
 * Declares the whole caller-facing contract of the set-top-box library as one interface: a set of
 * single-method callback types, a static accessor for the implementation, and a long list of
 * operations. Most operations come in pairs: one takes typed arguments and a typed callback, and
 * the other takes one string argument (named as JSON) and replies through OnStringCallbackBlock.
 * The value getters return their result directly instead, and each has an ...InJson twin that
 * returns a String. An interface holds no instance fields, so any shared state, such as the
 * current database, configuration and box info exposed at the end, lives in the implementation
 * returned by sharedApi().
 */
package tv.dalvatix.stbapi;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Map;

import tv.dalvatix.stbapi.Enum.HIG_ASPECTRATIO;
import tv.dalvatix.stbapi.Enum.HIG_DIGITALAUDIO;
import tv.dalvatix.stbapi.Enum.HIG_NOTIFY_EVENT;
import tv.dalvatix.stbapi.Enum.HIG_REVOLUTION;
import tv.dalvatix.stbapi.Enum.HIG_VIDEOSTANDERD;
import tv.dalvatix.stbapi.Model.AudioModel;
import tv.dalvatix.stbapi.Model.BookListModel;
import tv.dalvatix.stbapi.Model.ConfigureModel;
import tv.dalvatix.stbapi.Model.DatabaseModel;
import tv.dalvatix.stbapi.Model.DatabaseSatelliteModel;
import tv.dalvatix.stbapi.Model.DatabaseServiceModel;
import tv.dalvatix.stbapi.Model.MediaInfoModel;
import tv.dalvatix.stbapi.Model.PartitonModel;
import tv.dalvatix.stbapi.Model.PvrInfoModel;
import tv.dalvatix.stbapi.Model.RecordModel;
import tv.dalvatix.stbapi.Model.STBInfo;
import tv.dalvatix.stbapi.Model.SubtitleModel;
import tv.dalvatix.stbapi.implementation.Api_Implementation;

public interface Api {

    /**
     * Delivers a list result. ArrayList is a raw type here, so the compiler checks no element
     * types, and the receiver must cast each element itself.
     */
    interface OnArrayCallbackBlock {
        void OnArrayCallback(ArrayList array);
    }

    /**
     * The only reply channel of the string-based twins, so whatever their result holds, success
     * included, arrives inside this one string.
     */
    interface OnStringCallbackBlock {
        void OnStringCallback(String jsonMessage);
    }

    /**
     * Carries no arguments, so it can only signal that something happened; hIG_ConnectSTB takes
     * one as its disConnectCallback.
     */
    interface OnVoidCallbackBlock {
        void OnVoidCallback();
    }

    /**
     * hIG_ConnectSTB takes this type as the parameter named success, so that method reports its
     * result as an Error value rather than a flag.
     */
    interface OnErrorCallbackBlock {
        void OnErrorCallback(Error error);
    }

    /**
     * Raw Map: keys and values are untyped, so readers of hIG_GetMobileWifiInfo must cast them.
     */
    interface OnMapCallbackBlock {
        void OnMapCallback(Map map);
    }

    /**
     * Reply of most typed setters. The flag is a boxed Boolean, so using it directly in an if
     * statement throws NullPointerException if an implementation ever passes null.
     */
    interface OnSuccessCallbackBlock {
        void OnSuccessCallback(Boolean successful, String message);
    }

    /**
     * Receives the parsed model alone, with no success flag, unlike OnDatabaseSuccessCallbackBlock
     * used by hIG_GetDatabase.
     */
    interface OnDatabaseModelBlock {
        void OnDatabaseModelCallback(DatabaseModel database);
    }

    /**
     * Uses a primitive boolean, so unlike OnSuccessCallbackBlock the flag can never be null.
     */
    interface OnDatabaseSuccessCallbackBlock {
        void OnDatabaseSuccessCallback(boolean successful, DatabaseModel databaseModel);
    }

    interface OnConfigureCallbackBlock {
        void OnConfigureCallback(ConfigureModel configureModel);
    }

    /**
     * hIG_GetSignal and hIG_GetSignalAfterSetFeTun both use this shape, so code that reads a
     * signal can serve both calls.
     */
    interface OnGetSignalCallbackBlock {
        void OnGetSignalCallback(boolean successful, String message, long frequency, int quality, int level);
    }

    interface OnSubtitleCallbackBlock {
        void OnSubtitleCallback(boolean successful, SubtitleModel subtitle);
    }

    interface OnAudioCallbackBlock {
        void OnAudioCallback(boolean successful, AudioModel audio);
    }

    /**
     * The method has the same name as its interface. Java allows this, and it is an ordinary
     * method rather than a constructor because it declares a return type. Handlers are registered
     * through hIG_ReceiverNotifyEvent.
     */
    interface OnNotifyEventBlock {
        void OnNotifyEventBlock(HIG_NOTIFY_EVENT event, String description);
    }

    /**
     * Yields the same PartitonModel type that hIG_SetPvrPath accepts, so a value read here can be
     * passed straight back.
     */
    interface OnGetPvrRecordPathCallbackBlock {
        void OnGetPvrRecordPathCallback(boolean successful, PartitonModel partitonModel);
    }

    interface OnPvrInfoCallbackBlock {
        void OnPvrInfoCallback(boolean successful, PvrInfoModel pvrInfo);
    }

    /**
     * Shared by the PVR and media position, speed and audio-index getters, so the meaning of the
     * int depends only on which method was called.
     */
    interface OnIntValueCallbackBlock {
        void OnIntValueCallback(boolean successful, int value);
    }

    interface OnMediaInfoCallbackBlock {
        void OnMediaInfoCallback(boolean successful, MediaInfoModel mediaInfo);
    }

    /**
     * The status list is a raw ArrayList; a duration and a message come with it in the same call.
     */
    interface OnSTBStatusCallbackBlock {
        void OnSTBStatusCallback(boolean successful, ArrayList stbStatus, int duration, String message);
    }

    /**
     * Only hIG_MediaDownloadGetProgress uses this; its int carries the progress value and its
     * Boolean is boxed.
     */
    interface OnStringAndNumberCallbackBlock {
        void OnStringAndNumberCallback(Boolean successful, String message, int value);
    }

    /**
     * Only hIG_STBSetPushAVStreamWithEnable uses this; it adds a third String value to the flag
     * and message.
     */
    interface OnSuccessStringCallbackBlock {
        void OnSuccessStringCallback(Boolean successful, String message, String value);
    }

    /**
     * A static interface method, so callers write Api.sharedApi(), and implementing classes do not
     * inherit it. It returns whatever Api_Implementation.sharedManager() gives back, which makes
     * that method the one place that decides which instance callers get.
     */
    static Api sharedApi() {
        return Api_Implementation.sharedManager();
    }

    /**
     * The only method that takes an Android Context.
     */
    void hIG_setContext(Context context);

    void hIG_UdpOperation();

    void hIG_UdpOperationInWan();

    /**
     * The typed form delivers a raw list, and hIG_UdpReceiveMessageInJson delivers the same kind
     * of result as one string. The distinct names keep overload resolution out of play.
     */
    void hIG_UdpReceiveMessage(OnArrayCallbackBlock success);

    void hIG_UdpReceiveMessageInJson(OnStringCallbackBlock success);

    void hIG_UndiscoveredSTBList(OnArrayCallbackBlock success);

    void hIG_UndiscoveredSTBListInJson(OnStringCallbackBlock success);

    void hIG_DisconnectAll();

    /**
     * Returns a boxed Boolean, so assigning it to a boolean throws NullPointerException on a null
     * result.
     */
    Boolean hIG_IsConnect();

    /**
     * Takes two callbacks: a no-argument one for disconnection and an Error-typed one for the
     * result of this call.
     */
    void hIG_ConnectSTB(STBInfo stbInfo, String password, OnVoidCallbackBlock disConnectCallback, OnErrorCallbackBlock success);

    /**
     * Takes a single string, so the box details and password must all travel inside stbInfoJson.
     */
    void hIG_ConnectSTB(String stbInfoJson, OnStringCallbackBlock success);

    void hIG_DisconnectAndCallback(OnStringCallbackBlock disConnectCallback);

    void hIG_DisconnectInJsonAndCallback(OnStringCallbackBlock disConnectCallback);

    /**
     * Both overloads of hIG_ParseXML take a one-parameter callback. An implicitly typed lambda
     * such as x -> ... is therefore ambiguous and will not compile. Declare the lambda parameter
     * type, or cast to the wanted callback interface.
     */
    void hIG_ParseXML(InputStream xmlData, OnDatabaseModelBlock onDatabaseModelBlock);

    void hIG_ParseXML(InputStream xmlData, OnStringCallbackBlock onDatabaseModelBlockJson);

    /**
     * Has the same overload shapes as hIG_ParseXML, so the same lambda typing rule applies here.
     */
    void hIG_ParseXMLLast(InputStream xmlData, OnDatabaseModelBlock onDatabaseModelBlock);

    void hIG_ParseXMLLast(InputStream xmlData, OnStringCallbackBlock onDatabaseModelBlockJson);

    /**
     * Takes a whole DatabaseModel; hIG_SetSatellite and hIG_SetService below take a single
     * satellite or service model instead.
     */
    void hIG_SetDataBase(DatabaseModel databaseModel, OnSuccessCallbackBlock success);

    void hIG_SetDataBase(String databaseModelJson, OnStringCallbackBlock success);

    /**
     * The typed callback takes two parameters and the string one takes one, so lambda arity alone
     * picks the overload.
     */
    void hIG_GetDatabase(OnDatabaseSuccessCallbackBlock success);

    void hIG_GetDatabase(OnStringCallbackBlock success);

    void hIG_GetSatelliteList(OnArrayCallbackBlock success);

    void hIG_GetSatelliteListInJson(OnStringCallbackBlock success);

    void hIG_SetSatellite(DatabaseSatelliteModel databaseModel, OnSuccessCallbackBlock success);

    void hIG_SetSatellite(String databaseModelJson, OnStringCallbackBlock success);

    void hIG_GetServiceList(OnArrayCallbackBlock success);

    void hIG_GetServiceListInJson(OnStringCallbackBlock success);

    /**
     * The input list is generic, but hIG_GetServiceList hands results back as a raw list, so
     * elements read there must be cast before they are passed in here.
     */
    void hIG_SetServiceList(ArrayList<DatabaseServiceModel> serviceModels, OnSuccessCallbackBlock success);

    void hIG_SetServiceList(String serviceModelsJson, OnStringCallbackBlock success);

    void hIG_GetZapServiceList(OnArrayCallbackBlock success);

    void hIG_GetZapServiceListInJson(OnStringCallbackBlock success);

    void hIG_GetFavoriteServiceList(OnArrayCallbackBlock success);

    void hIG_GetFavoriteServiceListInJson(OnStringCallbackBlock success);

    void hIG_SetService(DatabaseServiceModel databaseServiceModel, OnSuccessCallbackBlock success);

    void hIG_SetService(String databaseServiceModelJson, OnStringCallbackBlock success);

    void hIG_SetSTBConfigure(ConfigureModel configureModel, OnSuccessCallbackBlock success);

    void hIG_SetSTBConfigure(String configureModelJson, OnStringCallbackBlock success);

    void hIG_GetSTBConfigure(OnConfigureCallbackBlock success);

    void hIG_GetSTBConfigure(OnStringCallbackBlock success);

    /**
     * The typed form takes the service index as an int; the string twin carries it inside
     * serviceIndexJson.
     */
    void hIG_SetZap(int serviceIndex, OnSuccessCallbackBlock success);

    void hIG_SetZap(String serviceIndexJson, OnStringCallbackBlock success);

    void hIG_SetVolume(int volume, OnSuccessCallbackBlock success);

    void hIG_SetVolume(String volumeJson, OnStringCallbackBlock success);

    /**
     * Returns the value directly, with no callback and no success flag, unlike the setters above.
     */
    int hIG_GetVolume();

    String hIG_GetVolumeInJson();

    /**
     * The typed setter takes the HIG_ASPECTRATIO enum, the same type the typed getter below
     * returns, so a value read can be written back unchanged.
     */
    void hIG_SetAspectRatio(HIG_ASPECTRATIO aspectRatio, OnSuccessCallbackBlock success);

    void hIG_SetAspectRatio(String aspectRatioJson, OnStringCallbackBlock success);

    HIG_ASPECTRATIO hIG_GetAspectRatio();

    String hIG_GetAspectRatioInJson();

    void hIG_SetResolution(HIG_REVOLUTION resolution, OnSuccessCallbackBlock success);

    void hIG_SetResolution(String resolutionJson, OnStringCallbackBlock success);

    HIG_REVOLUTION hIG_GetResolution();

    String hIG_GetResolutionInJson();

    void hIG_SetVideoStandard(HIG_VIDEOSTANDERD videoStandard, OnSuccessCallbackBlock success);

    void hIG_SetVideoStandard(String videoStandardJson, OnStringCallbackBlock success);

    HIG_VIDEOSTANDERD hIG_GetVideoStandard();

    String hIG_GetVideoStandardInJson();

    void hIG_SetDigitalAudio(HIG_DIGITALAUDIO digitalAudio, OnSuccessCallbackBlock success);

    void hIG_SetDigitalAudio(String digitalAudioJson, OnStringCallbackBlock success);

    HIG_DIGITALAUDIO hIG_GetDigitalAudioFormat();

    String hIG_GetDigitalAudioFormatInJson();

    /**
     * Both overloads take a String first argument and differ only in callback type. A
     * two-parameter lambda selects this one and a one-parameter lambda the other. A null literal
     * as the callback matches both and does not compile.
     */
    void hIG_SetCountry(String countryCode, OnSuccessCallbackBlock success);

    void hIG_SetCountry(String countryCodeJson, OnStringCallbackBlock success);

    String hIG_GetCountry();

    String hIG_GetCountryInJson();

    /**
     * A separate index-based setter next to the string-code setter above; this interface does not
     * tie the two together.
     */
    void hIG_SetCountryCodeIndex(int index, OnSuccessCallbackBlock success);

    void hIG_SetCountryCodeIndex(String indexJson, OnStringCallbackBlock success);

    int hIG_GetCountryCodeIndex();

    String hIG_GetCountryCodeIndexInJson();

    void hIG_SetOSDLanguage(String osdLanguage, OnSuccessCallbackBlock success);

    void hIG_SetOSDLanguage(String osdLanguageJson, OnStringCallbackBlock success);

    String hIG_GetOSDLanguage();

    String hIG_GetOSDLanguageInJson();

    void hIG_SetOSDLanguageCodeIndex(int index, OnSuccessCallbackBlock success);

    void hIG_SetOSDLanguageCodeIndex(String indexJson, OnStringCallbackBlock success);

    int hIG_GetOSDLanguageCodeIndex();

    String hIG_GetOSDLanguageCodeIndexInJson();

    void hIG_SetPreferSubtitleLanguage(String language, OnSuccessCallbackBlock success);

    void hIG_SetPreferSubtitleLanguage(String languageJson, OnStringCallbackBlock success);

    String hIG_GetPreferSubtitleLanguage();

    String hIG_GetPreferSubtitleLanguageInJson();

    void hIG_SetSubtitleLanguageCodeIndex(int index, OnSuccessCallbackBlock success);

    void hIG_SetSubtitleLanguageCodeIndex(String indexJson, OnStringCallbackBlock success);

    int hIG_GetSubtitleLanguageCodeIndex();

    String hIG_GetSubtitleLanguageCodeIndexInJson();

    void hIG_SetPreferAudioLanguage(String language, OnSuccessCallbackBlock success);

    void hIG_SetPreferAudioLanguage(String languageJson, OnStringCallbackBlock success);

    String hIG_GetPreferAudioLanguage();

    String hIG_GetPreferAudioLanguageInJson();

    void hIG_SetAudioLanguageCodeIndex(int index, OnSuccessCallbackBlock success);

    void hIG_SetAudioLanguageCodeIndex(String indexJson, OnStringCallbackBlock success);

    int hIG_GetAudioLanguageCodeIndex();

    String hIG_GetAudioLanguageCodeIndexInJson();

    void hIG_SetAudioDescription(int audioDescription, OnSuccessCallbackBlock success);

    void hIG_SetAudioDescription(String audioDescriptionJson, OnStringCallbackBlock success);

    int hIG_GetAudioDescription();

    String hIG_GetAudioDescriptionInJson();

    void hIG_SetParentalGuideRating(int parentalGuideRating, OnSuccessCallbackBlock success);

    void hIG_SetParentalGuideRating(String parentalGuideRatingJson, OnStringCallbackBlock success);

    int hIG_GetParentalGuideRating();

    String hIG_GetParentalGuideRatingInJson();

    /**
     * The only float-valued setting; the string twin carries the number inside limitSizeJson.
     */
    void hIG_SetTimeshiftLimitSize(float limitSize, OnSuccessCallbackBlock success);

    void hIG_SetTimeshiftLimitSize(String limitSizeJson, OnStringCallbackBlock success);

    float hIG_GetTimeshiftLimitSize();

    String hIG_GetTimeshiftLimitSizeInJson();

    void hIG_SetFeTun(int index, OnSuccessCallbackBlock success);

    void hIG_SetFeTun(String indexjson, OnStringCallbackBlock success);

    void hIG_GetSignal(OnGetSignalCallbackBlock success);

    void hIG_GetSignal(OnStringCallbackBlock success);

    /**
     * Takes the same kind of index argument as hIG_SetFeTun and replies in the
     * OnGetSignalCallbackBlock shape.
     */
    void hIG_GetSignalAfterSetFeTun(int index, OnGetSignalCallbackBlock success);

    void hIG_GetSignalAfterSetFeTun(String indexJson, OnStringCallbackBlock success);

    void hIG_ResetDataSource(OnSuccessCallbackBlock success);

    void hIG_ResetDataSource(OnStringCallbackBlock success);

    void hIG_ResetConfigure(OnSuccessCallbackBlock success);

    void hIG_ResetConfigure(OnStringCallbackBlock success);

    /**
     * Returns the PIN string directly, with no callback.
     */
    String hIG_GetSTBPIN();

    String hIG_GetSTBPINInJson();

    /**
     * The typed form takes the old and new PIN separately; the string twin must carry both inside
     * pinJson.
     */
    void hIG_ResetSTBPIN(String oldPin, String newPin, OnSuccessCallbackBlock success);

    void hIG_ResetSTBPIN(String pinJson, OnStringCallbackBlock success);

    /**
     * Both overloads take String pin first, so the callback's lambda arity picks the overload, and
     * a null callback does not compile.
     */
    void hIG_CheckSTBPIN(String pin, OnSuccessCallbackBlock success);

    void hIG_CheckSTBPIN(String pin, OnStringCallbackBlock success);

    /**
     * OnArrayCallbackBlock and OnStringCallbackBlock each take one parameter, so an implicitly
     * typed lambda cannot choose between these overloads. Give the parameter an explicit type or
     * cast.
     */
    void hIG_GetSubtitleList(OnArrayCallbackBlock success);

    void hIG_GetSubtitleList(OnStringCallbackBlock success);

    void hIG_GetSubtitle(OnSubtitleCallbackBlock success);

    void hIG_GetSubtitle(OnStringCallbackBlock success);

    void hIG_SetSubtitle(SubtitleModel subtitle, OnSuccessCallbackBlock success);

    void hIG_SetSubtitle(String subtitleJson, OnStringCallbackBlock success);

    /**
     * Same one-parameter ambiguity as hIG_GetSubtitleList; the same rule holds for
     * hIG_GetUSBDisks, hIG_ReadUSBDir and hIG_GetPvrList.
     */
    void hIG_GetAudioList(OnArrayCallbackBlock success);

    void hIG_GetAudioList(OnStringCallbackBlock success);

    void hIG_GetAudio(OnAudioCallbackBlock success);

    void hIG_GetAudio(OnStringCallbackBlock success);

    void hIG_SetAudio(AudioModel audio, OnSuccessCallbackBlock success);

    void hIG_SetAudio(String audioJson, OnStringCallbackBlock success);

    void hIG_GetUSBDisks(OnArrayCallbackBlock success);

    void hIG_GetUSBDisks(OnStringCallbackBlock success);

    void hIG_ReadUSBDir(String Path, OnArrayCallbackBlock success);

    void hIG_ReadUSBDir(String Path, OnStringCallbackBlock success);

    void hIG_SetUSBFormatPartition(PartitonModel partitonModel, OnSuccessCallbackBlock success);

    void hIG_SetUSBFormatPartition(String partitonModelJson, OnStringCallbackBlock success);

    /**
     * The typed handler takes two parameters and the string one takes one, so lambda arity selects
     * the overload.
     */
    void hIG_ReceiverNotifyEvent(OnNotifyEventBlock eventHandler);

    void hIG_ReceiverNotifyEvent(OnStringCallbackBlock eventHandler);

    void hIG_SetPvrPath(PartitonModel partition, OnSuccessCallbackBlock success);

    void hIG_SetPvrPath(String partitionJson, OnStringCallbackBlock success);

    void hIG_GetPvrRecordPath(OnGetPvrRecordPathCallbackBlock success);

    void hIG_GetPvrRecordPath(OnStringCallbackBlock success);

    /**
     * The typed form takes the record model and the file path separately; the string twin carries
     * both in recordInfoJson.
     */
    void hIG_RecordPvrStart(RecordModel recordInfo, String pvrFilePath, OnSuccessCallbackBlock success);

    void hIG_RecordPvrStart(String recordInfoJson, OnStringCallbackBlock success);

    void hIG_RecordPvrStop(OnSuccessCallbackBlock success);

    void hIG_RecordPvrStop(OnStringCallbackBlock success);

    void hIG_PlayPvrStart(String pvrPath, int playbackTime, OnSuccessCallbackBlock success);

    void hIG_PlayPvrStart(String filePathJson, OnStringCallbackBlock success);

    void hIG_PlayPvrStop(OnSuccessCallbackBlock success);

    void hIG_PlayPvrStop(OnStringCallbackBlock success);

    void hIG_PlayPvrPause(OnSuccessCallbackBlock success);

    void hIG_PlayPvrPause(OnStringCallbackBlock success);

    void hIG_PlayPvrResume(OnSuccessCallbackBlock success);

    void hIG_PlayPvrResume(OnStringCallbackBlock success);

    void hIG_PlayPvrSetPosition(int time, OnSuccessCallbackBlock success);

    void hIG_PlayPvrSetPosition(String timeJson, OnStringCallbackBlock success);

    /**
     * Unlike the synchronous hIG_GetVolume, the position comes back through a callback together
     * with a success flag.
     */
    void hIG_PlayPvrGetPosition(OnIntValueCallbackBlock success);

    void hIG_PlayPvrGetPosition(OnStringCallbackBlock success);

    void hIG_PlayPvrSetSpeed(int speed, OnSuccessCallbackBlock success);

    void hIG_PlayPvrSetSpeed(String speedJson, OnStringCallbackBlock success);

    void hIG_PlayPvrGetSpeed(OnIntValueCallbackBlock success);

    void hIG_PlayPvrGetSpeed(OnStringCallbackBlock success);

    void hIG_GetPvrList(OnArrayCallbackBlock success);

    void hIG_GetPvrList(OnStringCallbackBlock success);

    /**
     * Both overloads take a String path first. The callbacks differ in arity (two parameters
     * versus one), so lambdas resolve cleanly, but a null callback does not.
     */
    void hIG_GetPvrInfo(String pvrFilePath, OnPvrInfoCallbackBlock success);

    void hIG_GetPvrInfo(String pvrFilePathJson, OnStringCallbackBlock success);

    void hIG_DeletePvr(String pvrFilePath, OnSuccessCallbackBlock success);

    void hIG_DeletePvr(String pvrFilePathJson, OnStringCallbackBlock success);

    /**
     * The typed form takes the media type, title and path; the string twin takes only
     * mediaTypeJson, so all three must be encoded in it.
     */
    void hIG_PlayMediaStart(int mediaType, String mediaTitle, String mediaFilePath, OnSuccessCallbackBlock success);

    void hIG_PlayMediaStart(String mediaTypeJson, OnStringCallbackBlock success);

    void hIG_PlayMediaStop(OnSuccessCallbackBlock success);

    void hIG_PlayMediaStop(OnStringCallbackBlock success);

    void hIG_PlayMediaPause(OnSuccessCallbackBlock success);

    void hIG_PlayMediaPause(OnStringCallbackBlock success);

    void hIG_PlayMediaResume(OnSuccessCallbackBlock success);

    void hIG_PlayMediaResume(OnStringCallbackBlock success);

    void hIG_PlayMediaSetPosition(int time, OnSuccessCallbackBlock success);

    void hIG_PlayMediaSetPosition(String timeJson, OnStringCallbackBlock success);

    void hIG_PlayMediaGetPosition(OnIntValueCallbackBlock success);

    void hIG_PlayMediaGetPosition(OnStringCallbackBlock success);

    void hIG_PlayMediaSetSpeed(int speed, OnSuccessCallbackBlock success);

    void hIG_PlayMediaSetSpeed(String speedJson, OnStringCallbackBlock success);

    void hIG_PlayMediaGetSpeed(OnIntValueCallbackBlock success);

    void hIG_PlayMediaGetSpeed(OnStringCallbackBlock success);


    void hIG_GetMediaInfo(OnMediaInfoCallbackBlock success);

    void hIG_GetMediaInfo(OnStringCallbackBlock success);

    void hIG_SetMediaAudio(int index, OnSuccessCallbackBlock success);

    void hIG_SetMediaAudio(String indexJson, OnStringCallbackBlock success);

    void hIG_GetMediaAudio(OnIntValueCallbackBlock success);

    void hIG_GetMediaAudio(OnStringCallbackBlock success);

    /**
     * The music, photo, movie and media directory readers share the one-parameter overload shapes,
     * so each needs an explicitly typed lambda or a cast.
     */
    void hIG_ReadMusicDir(String usbPath, OnArrayCallbackBlock success);

    void hIG_ReadMusicDir(String usbPath, OnStringCallbackBlock success);

    void hIG_ReadPhotoDir(String usbPath, OnArrayCallbackBlock success);

    void hIG_ReadPhotoDir(String usbPath, OnStringCallbackBlock success);

    void hIG_ReadMovieDir(String usbPath, OnArrayCallbackBlock success);

    void hIG_ReadMovieDir(String usbPath, OnStringCallbackBlock success);

    void hIG_ReadMediaDir(String usbPath, OnArrayCallbackBlock success);

    void hIG_ReadMediaDir(String usbPath, OnStringCallbackBlock success);

    /**
     * Has no callback and no return value, so nothing here reports whether standby took effect.
     */
    void hIG_STBStandby();

    void hIG_GetSTBStatus(OnSTBStatusCallbackBlock success);

    void hIG_GetSTBStatus(OnStringCallbackBlock success);

    void hIG_MediaDownloadStart(String filePath, String url, OnSuccessCallbackBlock success);

    void hIG_MediaDownloadStart(String fileInfojson, OnStringCallbackBlock success);

    /**
     * The typed form takes an id and two paths; the string twin takes one string named downloadId
     * that must carry them all.
     */
    void hIG_MediaDownloadStop(int downloadId, String localPath, String destPath, OnSuccessCallbackBlock success);

    void hIG_MediaDownloadStop(String downloadId, OnStringCallbackBlock success);

    /**
     * The typed form takes local and destination paths; the string twin takes only one path-named
     * string.
     */
    void hIG_MediaDownloadGetProgress(String localPath, String destPath, OnStringAndNumberCallbackBlock success);

    void hIG_MediaDownloadGetProgress(String localpath, OnStringCallbackBlock success);

    /**
     * Same-first-argument overloads: lambda arity picks the overload, and a null callback is
     * ambiguous. The same holds for hIG_USBRemove.
     */
    void hIG_USBMakeDirectory(String filePath, OnSuccessCallbackBlock success);

    void hIG_USBMakeDirectory(String filePath, OnStringCallbackBlock success);

    void hIG_USBCopy(String sourcePath, String destPath, OnSuccessCallbackBlock success);

    void hIG_USBCopy(String filePathJson, OnStringCallbackBlock success);

    void hIG_USBRemove(String filePath, OnSuccessCallbackBlock success);

    void hIG_USBRemove(String filePath, OnStringCallbackBlock success);

    void hIG_USBRename(String sourcePath, String destName, OnSuccessCallbackBlock success);

    void hIG_USBRename(String filePathJson, OnStringCallbackBlock success);

    void hIG_GetMobileWifiInfo(OnMapCallbackBlock success);

    void hIG_GetMobileWifiInfoInJson(OnStringCallbackBlock success);


    /**
     * The typed form takes the SSID and key separately; the string twin carries both in
     * wlanAPinfoJson.
     */
    void hIG_STBWlanAP(String ssid, String key, OnSuccessCallbackBlock success);

    void hIG_STBWlanAP(String wlanAPinfoJson, OnStringCallbackBlock success);

    /**
     * The typed form takes a generic list of BookListModel; the string twin's parameter is also
     * named bookListArray but is a String.
     */
    void hIG_SetPvrBookList(ArrayList<BookListModel> bookListArray, OnSuccessCallbackBlock success);

    void hIG_SetPvrBookList(String bookListArray, OnStringCallbackBlock success);

    void hIG_GetPvrBookList(OnArrayCallbackBlock success);

    void hIG_GetPvrBookListInJson(OnStringCallbackBlock success);

    /**
     * The capital K in BooK is part of the method name, and the matching delete method is named
     * hIG_DeletePvrBook, so call sites must use both spellings exactly.
     */
    void hIG_AddPvrBooKList(BookListModel bookList, OnSuccessCallbackBlock success);

    void hIG_AddPvrBooKList(String bookListJson, OnStringCallbackBlock success);

    void hIG_DeletePvrBook(BookListModel bookList, OnSuccessCallbackBlock success);

    void hIG_DeletePvrBook(String bookListJson, OnStringCallbackBlock success);

    /**
     * Takes a boxed Boolean, so passing null compiles. It replies through
     * OnSuccessStringCallbackBlock, which adds a string value to the flag and message.
     */
    void hIG_STBSetPushAVStreamWithEnable(Boolean pushAvStream, OnSuccessStringCallbackBlock success);

    void hIG_STBSetPushAVStreamWithEnable(String pushAvstreamJson, OnStringCallbackBlock success);

    /**
     * Has no callback, so the caller gets no result. The typed form takes a mode and a path; the
     * single-argument form takes only a path.
     */
    void hIG_STBUpgradeSoftware(int upgradeMode, String filePath);

    void hIG_STBUpgradeSoftware(String filePath);

    /**
     * One of the few operations with no string-based twin.
     */
    void hIG_switchCodeStream(Boolean streamBool, OnSuccessCallbackBlock success);

    /**
     * The typed form takes the URL and a cookie string; the string twin carries both inside
     * playVideoJson.
     */
    void hIG_PlayVideo( String url, String Cookie, OnSuccessCallbackBlock success);

    void hIG_PlayVideo(String playVideoJson, OnStringCallbackBlock success);

    /**
     * Like the two methods below, it returns its model directly, with no callback and no hIG_
     * prefix.
     */
    DatabaseModel getCurrentDatabaseModel();

    ConfigureModel getCurrentConfigureModel();

    STBInfo getCurrentSTBInfo();

}
