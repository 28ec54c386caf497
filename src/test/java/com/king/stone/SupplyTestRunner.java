package com.king.stone;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.library.R;
import com.dh.library.constant.Constant;
import com.dh.library.serialport.SerialPortUtil;
import com.dh.library.util.SPUtil;
import com.king.stone.host.Screens;
import com.king.stone.user.receiver.view.ReceiverLoginActivity;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs a test class as the supply program (application id com.king.stone.supply) whatever app.id
 * the build uses: the manifest and resource package that build/resources.sh makes for it
 * (com/android/tools/supply_test_config.properties) take the place of the build's own. Its tests
 * get a class loader of their own, so statics the app sets by its package name (BaseApi.BASE_URL,
 * the API singletons, ARouter) are not shared with the cashier program's tests.
 * <p>
 * The static helpers are the supply tests' fixture: a clean start, the receiver sign-in the later
 * screens need, the toast shown, and what the cloud stand-in received.
 */
public class SupplyTestRunner extends RobolectricTestRunner {

    public SupplyTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentClass(SupplyTestRunner.class.getName())
                .build();
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        try (InputStream in = getClass().getClassLoader()
                .getResourceAsStream("com/android/tools/supply_test_config.properties")) {
            properties.load(in);
        } catch (IOException | NullPointerException e) {
            throw new IllegalStateException("supply_test_config.properties is missing: run build/resources.sh", e);
        }
        return properties;
    }

    /**
     * A clean device: no stored settings (SPUtil keeps the first preferences it was given), and the
     * network printer the code names (Constant) is the stand-in's printer listener.
     */
    public static void reset() {
        logMark = log().size();
        SPUtil.getInstance(RuntimeEnvironment.getApplication()).edit().clear().commit();
        Constant.printerDeviceIP = "127.0.0.1";
        Constant.printerDevicePort = printerPort();
        SerialPortUtil.getInstance(RuntimeEnvironment.getApplication()).closeSerialPort();
    }

    /** The content of the popup window shown last; null before any. */
    public static View popup() {
        PopupWindow latest = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return latest == null ? null : latest.getContentView();
    }

    /**
     * A GET the test itself sends to the cloud stand-in (loopback), with the signed-in receiver's
     * token, e.g. to put back what a test changed there. Answers the body.
     */
    public static String cloudGet(String pathAndQuery) {
        try {
            URL url = new URL("http://127.0.0.1:" + System.getProperty("http.proxyPort") + pathAndQuery);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(java.net.Proxy.NO_PROXY);
            connection.setRequestProperty("Authorization", "Bearer " + SPUtil.getSPData("Token"));
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs the receiver in on the receiver login screen, as the launch screen would open it. */
    public static void signIn(String groupNo, String account, String password) {
        ReceiverLoginActivity login = Robolectric.buildActivity(ReceiverLoginActivity.class).setup().get();
        ((TextView) login.findViewById(com.king.stone.user.R.id.etGroupNo)).setText(groupNo);
        ((TextView) login.findViewById(com.king.stone.user.R.id.etName)).setText(account);
        ((TextView) login.findViewById(com.king.stone.user.R.id.etPwd)).setText(password);
        login.findViewById(com.king.stone.user.R.id.btnLogin).performClick();
        if (!Screens.waitFor(login::isFinishing, 20)) {
            throw new IllegalStateException("receiver sign-in failed: " + toast());
        }
    }

    /** The text of the last toast shown (CustomToast's prompt), null when none was shown. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView prompt = toast.getView().findViewById(R.id.tv_prompt);
        return prompt == null ? null : prompt.getText().toString();
    }

    /** Runs the main looper until a toast with this text is shown. */
    public static boolean waitForToast(String text, int seconds) {
        return Screens.waitFor(() -> text.equals(toast()), seconds);
    }

    /** The requests the cloud stand-in logged since reset() whose line contains every part. */
    public static List<String> requests(String... parts) {
        return requestsSince(logMark, parts);
    }

    /** How many requests the cloud stand-in has logged so far: a mark for {@link #requestsSince}. */
    public static int requestMark() {
        return log().size();
    }

    /** The requests the cloud stand-in logged after {@code mark} whose line contains every part. */
    public static List<String> requestsSince(int mark, String... parts) {
        List<String> hits = new ArrayList<>();
        List<String> lines = log();
        for (String line : lines.subList(Math.min(mark, lines.size()), lines.size())) {
            boolean all = true;
            for (String part : parts) {
                all &= line.contains(part);
            }
            if (all) {
                hits.add(line);
            }
        }
        return hits;
    }

    private static int logMark;

    private static List<String> log() {
        try {
            Path log = Paths.get("target/cloud-state/requests.log");
            return Files.exists(log) ? Files.readAllLines(log, StandardCharsets.UTF_8) : new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bytes the stand-in's printer listener has received in this run. */
    public static byte[] printed() {
        try {
            Path all = Paths.get("target/cloud-state/printer/" + printerPort() + "-all.bin");
            return Files.exists(all) ? Files.readAllBytes(all) : new byte[0];
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether a view of a screen is shown. */
    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        return view != null && view.isShown();
    }

    private static int printerPort() {
        try {
            String log = new String(Files.readAllBytes(Paths.get("target/cloud.log")), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("printer 127\\.0\\.0\\.1:(\\d+)").matcher(log);
            if (m.find()) {
                return Integer.parseInt(m.group(1));
            }
        } catch (IOException ignored) {
            // no stand-in log: the default port of the build
        }
        return 9100;
    }
}
