/*
 * Routes between the screens of the authorization flow. Subclasses supply the concrete screen
 * classes and the platform actions such as finishing the activity or opening external apps. The
 * main auth screen is tagged with the `ROOT` mark so `goBackAndStartLogin` can unwind to it.
 * Verification steps are pushed on top when the login screen is current and otherwise replace the
 * current step, keeping at most one step above login. `goToSplashOrVerification` fetches
 * verification storage, the biometric checker and the field order from the application assembly
 * and picks the next step by a fixed priority.
 */
package com.elberex.authorization;

import com.elberex.authorization.beans.FormSectionDto;
import com.elberex.authorization.beans.UpdateApkBean;
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments;
import com.elberex.authorization.screens.auth2_screen.OAuth2WrapperScreen;
import com.elberex.authorization.screens.biometric.BiometricScreen;
import com.elberex.authorization.screens.edit_password.EditPasswordArguments;
import com.elberex.authorization.screens.edit_password.RestorePasswordCallback;
import com.elberex.authorization.screens.login_lock.LoginLockArguments;
import com.elberex.authorization.screens.login_lock.LoginLockScreen;
import com.elberex.authorization.screens.login_screen.LoginArgumetns;
import com.elberex.authorization.screens.restore.input_code.InputCodeArguments;
import com.elberex.authorization.screens.restore.restore_password.RestoreArguments;
import com.elberex.authorization.screens.support.SupportContactsScreen;
import com.elberex.authorization.screens.update.UpdateArguments;
import com.elberex.authorization.screens.verification.code.CodeArguments;
import com.elberex.authorization.screens.verification.code.CodeScreen;
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneArguments;
import com.elberex.authorization.screens.verification.email_or_phone.EmailOrPhoneScreen;
import com.elberex.authorization.screens.verification.form.FormsArguments;
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownArguments;
import com.elberex.authorization.screens.verification.form.form_dropdown.FormDropDownScreen;
import com.elberex.authorization.screens.verification.info.InfoArguments;
import com.elberex.authorization.screens.verification.info.InfoScreen;
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownArguments;
import com.elberex.authorization.screens.verification.info.group.InfoGroupDropDownScreen;
import com.elberex.authorization.services.AuthType;
import com.elberex.authorization.services.UserVerificationStorage;
import com.elberex.core.app.BaseApp;
import com.elberex.core.providers.VerificationFieldsOrderProvider;
import com.elberex.core.screens.BaseRouter;
import com.elberex.core.screens.ResultListener;
import com.elberex.core.services.BiometricCheckerService;
import com.elberex.router.Router;
import com.elberex.screens.Screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class AuthRouter extends BaseRouter {

    /**
     * The mark set by `startAuthMainScreen`; `goBackAndStartLogin` depends on that screen having
     * been started earlier.
     */
    private final static String ROOT = "router_screen_root";
    private final boolean isTablet;

    /**
     * Constructor of router. Requires a {@link Router} instance
     *
     * @param router
     * @param isTablet
     */
    public AuthRouter(Router<Screen> router, boolean isTablet) {
        super(router);
        this.isTablet = isTablet;
    }

    /**
     * Start app main screen
     */
    public void startAuthMainScreen() {
        forward(getMainScreenClass());
        // Added after `forward` so the mark lands on the newly shown main screen.
        addMarkToCurrentScreen(ROOT);
    }

    /**
     * Start login screen
     */
    public void startLoginScreen(Boolean isBackPressSupport) {
        forward(getLoginScreenClass(), new LoginArgumetns(isBackPressSupport));
    }

    public void startOAuth2Screen(int requestCode, String clientId, String scope, AuthType authType, String type, ResultListener<Map<String, Object>> resultListener) {
        OAuth2Arguments arguments = new OAuth2Arguments(requestCode, clientId, scope, authType, type, resultListener);
        forward(OAuth2WrapperScreen.class, arguments);
    }

    public void startRegistrationScreen() {
        forward(getRegistrationScreenClass());
    }

    public void startLicenseScreen() {
        forward(getLicenseScreenClass());
    }

    public void startSupportContactsScreen() {
        forward(SupportContactsScreen.class);
    }

    public void startRestoreScreen(RestorePasswordCallback callback) {
        forward(getRestoreScreenClass(), new RestoreArguments(callback));
    }

    public abstract void showSecurityScreen();

    public void startBiometricScreen() {
        forward(BiometricScreen.class);
    }

    public void startInputCodeScreen(String email, Long id, RestorePasswordCallback callback) {
        forward(getInputCodeScreenClass(), new InputCodeArguments(email, id, callback));
    }

    public void startEditPasswordScreen(String email, String code, String password, RestorePasswordCallback callback) {
        // Uses `replace` rather than `forward`, so the edit screen takes the place of the current
        // screen in the back stack.
        replace(getEditPasswordScreenClass(), new EditPasswordArguments(email, password, code, callback));
    }

    public void startInfoScreen(int position, int len) {
        // From the login screen the info step is pushed so login stays beneath it; from any other
        // screen it replaces the current one. The phone, email and form starters follow the same
        // rule.
        if (router.getCurrentItem().getClass().equals(getLoginScreenClass())) {
            forward(InfoScreen.class, new InfoArguments(position, len));
        } else {
            replace(InfoScreen.class, new InfoArguments(position, len));
        }
    }

    public void startCodeScreen(String login, String type, int position, int len) {
        // Always pushed, so going back returns to the screen that requested the code.
        forward(CodeScreen.class, new CodeArguments(login, type, position, len));
    }

    public void startPhoneScreen(int position, int len) {
        if (router.getCurrentItem().getClass().equals(getLoginScreenClass())) {
            forward(EmailOrPhoneScreen.class,
                    new EmailOrPhoneArguments(position, len, "phone"));
        } else {
            replace(EmailOrPhoneScreen.class,
                    new EmailOrPhoneArguments(position, len, "phone"));
        }

    }

    public void startEmailScreen(int position, int len) {
        if (router.getCurrentItem().getClass().equals(getLoginScreenClass())) {
            forward(EmailOrPhoneScreen.class,
                    new EmailOrPhoneArguments(position, len, "email"));
        } else {
            replace(EmailOrPhoneScreen.class,
                    new EmailOrPhoneArguments(position, len, "email"));
        }
    }

    public void startUpdateScreen(UpdateApkBean updateBean) {
        forward(getUpdateScreenClass(), new UpdateArguments(updateBean));
    }

    public abstract void startUpdateApk(String url);

    /**
     * `len` is the total number of steps; each step screen receives it along with the computed
     * position.
     */
    public void goToSplashOrVerification(int len) {
        final UserVerificationStorage storage = BaseApp
                .getApplication()
                .getAssembly()
                .getInstance(UserVerificationStorage.class);
        final BiometricCheckerService service = BaseApp
                .getApplication()
                .getAssembly()
                .getInstance(BiometricCheckerService.class);
        final VerificationFieldsOrderProvider orderProvider = BaseApp
                .getApplication()
                .getAssembly()
                .getInstance(VerificationFieldsOrderProvider.class);

        // Counts the screens still stored in the verification storage.
        final int count = storage.getScreens().size();
        // With `len` 4 and 2 screens still stored, the position is 4 - 2 + 1 = 3.
        final int position = len - count + 1;

        // Biometric setup takes priority, but only when it is flagged for display and the device
        // supports it.
        if (service.isShowBiometricScreen() && service
                .isBiometricSupported(getActivity().getApplicationContext())) {
            startBiometricScreen();
        } else if (storage.containsScreen("info")) {
            startInfoScreen(position, len);
        } else if (storage.containsScreen("phone") || storage
                .containsScreen("email")) {
            // The provider's order decides whether phone or email is tried first. The first stored
            // one starts and returns, and if the order contains neither name, no screen is
            // started.
            for (String name : orderProvider.get()) {
                switch (name) {
                    case "phone": {
                        if (storage
                                .containsScreen("phone")) {
                            startPhoneScreen(position, len);
                            return;
                        }
                    }
                    // Reached when the named screen is not stored, so the loop moves on to the
                    // next name.
                    break;
                    case "email": {
                        if (storage.containsScreen("email")) {
                            startEmailScreen(position, len);
                            return;
                        }
                    }
                    break;
                }
            }
        } else if (storage.containsScreen("form")) {
            startFormScreen(position, len);
        } else {
            startMainScreen();
        }
    }

    public void startFormScreen(int position, int len) {
        if (router.getCurrentItem().getClass().equals(getLoginScreenClass())) {
            // Starts with an empty section list at index 0; `nextFormScreen` later replaces the
            // screen with the actual sections and index.
            forward(getFormScreenClass(), new FormsArguments(new ArrayList<>(), 0,
                    position, len));
        } else {
            replace(getFormScreenClass(), new FormsArguments(new ArrayList<>(), 0,
                    position, len));
        }
    }

    public void nextFormScreen(List<FormSectionDto> forms, int currentIndex, int position, int len) {
        // Always replaces, so stepping through form sections never deepens the back stack.
        replace(getFormScreenClass(), new FormsArguments(forms, currentIndex,
                position, len));
    }

    @Override
    public void back() {
        // Going back from the splash or main screen closes the activity instead of popping, since
        // nothing beneath them belongs to this flow.
        final Class clazz = router.getCurrentItem().getClass();
        if (clazz.equals(getSplashScreenClass()) || clazz.equals(getMainScreenClass())) {
            finishActivity();
        } else {
            super.back();
        }
    }

    @Override
    public void startMainScreen() {
        // Setting splash as the root clears the flow rather than stacking another screen on it.
        setRoot(getSplashScreenClass());
    }

    public void goBackAndStartLogin() {
        // Unwinds to the `ROOT`-marked screen first, then opens login with back press support off.
        back(ROOT);
        startLoginScreen(false);
    }

    protected abstract void finishActivity();

    protected abstract Class<? extends Screen> getSplashScreenClass();

    protected abstract Class<? extends Screen> getLoginScreenClass();

    protected abstract Class<? extends Screen> getMainScreenClass();

    protected abstract Class<? extends Screen> getInputCodeScreenClass();

    protected abstract Class<? extends Screen> getEditPasswordScreenClass();

    protected abstract Class<? extends Screen> getRegistrationScreenClass();

    protected abstract Class<? extends Screen> getRestoreScreenClass();

    protected abstract Class<? extends Screen> getFormScreenClass();

    protected abstract Class<? extends Screen> getUpdateScreenClass();

    protected abstract Class<? extends Screen> getLicenseScreenClass();

    public abstract void startMainModule();

    public abstract void startExternalWhatsappApp();

    public abstract void startExternalViberApp();

    public abstract void startExternalTelegramApp();

    public abstract void startExternalEmailApp();

    public void startFormDropDownSelectScreen(int position, String title) {
        forward(FormDropDownScreen.class, new FormDropDownArguments(position, title));
    }

    public void startInfoGroupScreen(String field, String title, Integer userId) {
        forward(InfoGroupDropDownScreen.class, new InfoGroupDropDownArguments(field, title, userId));
    }

    /**
     * The lock duration in seconds is passed straight into the screen arguments.
     */
    public void startLoginLockScreen(int seconds) {
        forward(LoginLockScreen.class, new LoginLockArguments(seconds));
    }
}
