/*
 * Holds the action names that H5 pages send over the JS bridge, as compile-time string constants.
 * Provider classes such as NebulaPlugin and LiveChatPlugin return groups of these from actions(),
 * and handlers such as LanguagePluginImpl compare event.action against them. The page must send a
 * constant's string value, which is not always the same as its Kotlin name. Many entries carry the
 * PluginTestOff annotation. Changing a value changes the name every page has to use for that
 * action.
 */
package com.brarator.sme.plugins

object H5Actions {
    @PluginTestOff
    const val timeOutListenStart: String = "timeOutListenStart"
    @PluginTestOff
    const val timeOutListenClose: String = "timeOutListenClose"

    const val getPushNotificationParams: String = "getPushNotificationParams"
    const val hasNotificationPermission: String = "hasNotificationPermission"
    const val requestNotificationPermission: String = "requestNotificationPermission"
    const val goNotificationSetting: String = "goNotificationSetting"
    /**
     * GoSettingsImpl compares against the literal "goSettings" rather than this constant, so the
     * two strings have to be kept equal by hand.
     */
    const val goSettings: String = "goSettings"

    const val accessibilityPostRead: String = "accessibilityPostRead"

    @PluginTestOff
    const val showChatButton: String = "showChatButton"

    // ----- liveChat -------
    @PluginTestOff
    const val webInitChat: String = "initChat"
    /**
     * In these live-chat names the Kotlin name and the string differ: webInitChat sends
     * "initChat". webLeaveChat and webGetChatState carry the same strings as leaveChat and
     * getChatState below, so each of those pairs is one bridge action and a handler matching
     * either constant receives both.
     */
    @PluginTestOff
    const val webLeaveChat: String = "leaveChat"
    @PluginTestOff
    const val webGetChatState: String = "getChatState"
    @PluginTestOff
    const val openLiveChat: String = "openLiveChat"


    // ----- 安全键盘 -------
    const val showSafeKeyBoard: String = "showSafeKeyBoard"
    /**
     * closeSafeKeyBoard and isShowSafeKeyBoard, together with showSafeKeyBoard, form the action
     * list that KeyBoardPlugin routes to SafeKeyboardPlugin.
     */
    const val closeSafeKeyBoard: String = "closeSafeKeyBoard"
    const val isShowSafeKeyBoard: String = "isShowSafeKeyBoard"

    @PluginTestOff
    const val startTimer: String = "startTimer"
    @PluginTestOff
    const val stopTimer: String = "stopTimer"

    /**
     * updateVisitorInfo, leaveChat and getChatState, with showChatButton, h5PageStart and
     * openLiveChat, are the six actions that LiveChatPlugin hands to LiveChatPluginImpl.
     */
    @PluginTestOff
    const val updateVisitorInfo: String = "updateVisitorInfo"
    @PluginTestOff
    const val leaveChat: String = "leaveChat"
    @PluginTestOff
    const val getChatState: String = "getChatState"

    const val setOrientation: String = "setOrientation"
    /**
     * H5ViewProviderPluginsImpl binds AGSetTitle's params to SMETopBarModel. The same class also
     * handles showMaskAll and hideMaskAll.
     */
    const val AGSetTitle: String = "AGSetTitle"

    /**
     * startAppFromRoot, popToRoot and AGExitApp are three of the eleven actions NebulaPlugin
     * routes to NebulaPluginImpl. The others are startLandScapeApp, the two RPC-header actions,
     * getAppUpdateInfo, the three config actions and getStatusBarSize.
     */
    const val startAppFromRoot: String = "startAppFromRoot"
    const val popToRoot: String = "popToRoot"
    const val AGExitApp: String = "AGExitApp"

    const val startLandScapeApp: String = "startLandScapeApp"

    @PluginTestOff
    const val setRPCHeader: String = "setRPCHeader"
    @PluginTestOff
    const val removeRPCHeader: String = "removeRPCHeader"

    const val getAppUpdateInfo: String = "getAppUpdateInfo"
    const val requestAllPaths: String = "requestAllPaths"
    const val AGSelectFile: String = "AGSelectFile"
    const val AGSelectPhoto: String = "AGSelectPhoto"
    const val AGTakePhoto: String = "AGTakePhoto"

    const val makePhoneCall: String = "makePhoneCall"
    @PluginTestOff
    const val checkAppAvailability: String = "checkAppAvailability"

    const val AGRequest: String = "AGRequest"

    const val downloadFile: String = "downloadFile"
    @PluginTestOff
    const val uploadFiles: String = "uploadFiles"
    const val openFile: String = "openFile"

    /**
     * H5WebPageStartPlugins routes h5PageStarted to WebPageStartImpl. It is a different string
     * from h5PageStart below, which LiveChatPlugin lists, so the two reach different handlers.
     */
    const val h5PageStarted: String = "h5PageStarted"

    const val getDeviceInfo: String = "getDeviceInfo"

    const val encodeFile: String = "encodeFile"
    const val getTokenSN: String = "getTokenSN"
    const val getActiveCode: String = "getActiveCode"
    const val getNewActiveCode: String = "getNewActiveCode"
    const val getThirdToken: String = "getThirdToken"
    const val activateToken: String = "activateToken"
    const val unassignToken: String = "unassignToken"
    const val CncbiEncrypt: String = "CncbiEncrypt"
    @PluginTestOff
    const val getIsTimeOut: String = "getIsTimeOut"
    const val firstEncrypt: String = "firstEncrypt"

    @PluginTestOff
    const val isTimeOut: String = "isTimeOut"

    const val firstChangePIN: String = "firstChangePIN"
    const val encryptChangeWebPIN: String = "encryptChangeWebPIN"

    /**
     * trunOn and trunOff keep these exact spellings as their values, and a page must send them
     * spelled the same way.
     */
    const val trunOn: String = "trunOn"
    const val trunOff: String = "trunOff"

    const val resetPIN: String = "resetPIN"
    const val modifyPIN: String = "modifyPIN"

    const val isOpenBiometricAuthentication: String = "isOpenBiometricAuthentication"
    const val enableBiometricAuthentication: String = "enableBiometricAuthentication"
    const val disableBiometricAuthentication: String = "disableBiometricAuthentication"

    const val getBiometricType: String = "getBiometricType"

    const val isOpenPin: String = "isOpenPin"
    const val loginBiometricAuthentication: String = "loginBiometricAuthentication"
    const val verifyPIN: String = "verifyPIN"
    const val enablePIN: String = "enablePIN"

    const val setAPPDataStorage: String = "setAPPDataStorage"
    const val getAPPDataStorage: String = "getAPPDataStorage"
    const val removeAPPDataStorage: String = "removeAPPDataStorage"

    const val IMlocation: String = "IMlocation"

    const val setAPPDataCache: String = "setAPPDataCache"
    const val getAPPDataCache: String = "getAPPDataCache"
    const val removeAPPDataCache: String = "removeAPPDataCache"

    const val getAllContacts: String = "getAllContacts"
    const val getContacts: String = "getContacts"
    const val callOtherPage: String = "callOtherPage"
    const val getNetworkType: String = "getNetworkType"

    const val clearSDKData: String = "clearSDKData"

    @PluginTestOff
    const val ssoOpenApp: String = "ssoOpenApp"

    const val getClipboardText: String = "getClipboardText"
    const val clearClipboardText: String = "clearClipboardText"

    const val clipBoard: String = "clipBoard"

    const val getAppAmrInfo: String = "getAppAmrInfo"

    const val getStatusBarSize: String = "getStatusBarSize"

    @PluginTestOff
    const val h5PageStart: String = "h5PageStart"

    const val getBindAccountList: String = "getBindAccountList"
    const val addEventToCalendar: String = "addEventToCalendar"

    /**
     * Most custom web view actions come in pairs, where the second name inserts "QF" into the
     * first. customQFWebViewloadUrl exists only in the QF form. Every action in this group, up to
     * the idle-timer callbacks, is marked PluginTestOff.
     */
    @PluginTestOff
    const val initCustomWebView: String = "initCustomWebView"
    @PluginTestOff
    const val initQFCustomWebView: String = "initQFCustomWebView"

    @PluginTestOff
    const val customQFWebViewloadUrl: String = "customQFWebViewloadUrl"

    @PluginTestOff
    const val hideCustomWebView: String = "hideCustomWebView"
    @PluginTestOff
    const val hideQFCustomWebView: String = "hideQFCustomWebView"

    @PluginTestOff
    const val closeCustomWebView: String = "closeCustomWebView"
    @PluginTestOff
    const val closeQFCustomWebView: String = "closeQFCustomWebView"

    @PluginTestOff
    const val changeCustomWebWebViewLanguage: String = "changeCustomWebWebViewLanguage"
    @PluginTestOff
    const val changeQFCustomWebWebViewLanguage: String = "changeQFCustomWebWebViewLanguage"

    @PluginTestOff
    const val clearCustomWebWebViewCache: String = "clearCustomWebWebViewCache"
    @PluginTestOff
    const val clearQFCustomWebWebViewCache: String = "clearQFCustomWebWebViewCache"

    const val deleteAllDataCache: String = "deleteAllDataCache"

    const val scan: String = "scan"

    const val getScreenReadingStatus: String = "getScreenReadingStatus"

    const val saveBase64ImageToGallery: String = "saveBase64ImageToGallery"
    const val openIndexPage: String = "openIndexPage"
    const val setRedDot: String = "setRedDot"

    @PluginTestOff
    const val handleCustomWebViewCallback: String = "handleCustomWebViewCallback"
    @PluginTestOff
    const val handleQFWebViewCallback: String = "handleQFWebViewCallback"

    @PluginTestOff
    const val handleCustomWebViewIdleTimerCallback: String = "handleCustomWebViewIdleTimerCallback"
    @PluginTestOff
    const val handleQFWebViewIdleTimerCallback: String =   "handleQFWebViewIdleTimerCallback"

    const val openPDF: String = "openPDF"
    const val socialShare: String = "socialShare"

    const val shareNative: String = "shareNative"
    const val openOtherPage: String = "openOtherPage"
    const val openInBrowser: String = "openInBrowser"
    @PluginTestOff
    const val openExternalApp: String = "openExternalApp"
    /**
     * These two form LanguagePlugin's list. LanguagePluginImpl reads and writes the "langCode"
     * param for both of them.
     */
    const val getCurrentLanguage: String = "getCurrentLanguage"
    const val setCurrentLanguage: String = "setCurrentLanguage"

    /**
     * H5ViewProviderPluginsImpl handles these two actions. showMaskAll reuses an existing mask
     * view, while hideMaskAll detaches it entirely instead of hiding it.
     */
    const val showMaskAll: String = "showMaskAll"
    const val hideMaskAll: String = "hideMaskAll"

    const val getConfigValueForKey: String = "getConfigValueForKey"
    const val addConfigChangeObserver: String = "addConfigChangeObserver"
    /**
     * The value "configRemoveObserver" orders its words differently from the constant name. When
     * tracing a page call to this action, search by the string.
     */
    const val removeConfigObserver: String = "configRemoveObserver"
    const val registerNewUser: String = "registerNewUser"
    const val loginToGetSessionToken: String = "loginToGetSessionToken"
    const val pushBindUserId: String = "pushBindUserId"
    const val pushUnBindUserId: String = "pushUnBindUserId"
}
