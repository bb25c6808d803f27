/*
 * Runs the account and leaderboard screens of the shared emulator MIDlet against a local cloud
 * server. Taps and soft-key commands are mixed with direct Session and ScoreboardClient calls that
 * set up or check the service's state. The server starts, and its address goes into the
 * cloud.baseUrl property, before the static field that reads Emulator.midlet starts the MIDlet.
 * All tests share one server and one MIDlet, so each test uses its own username to keep accounts
 * and scores apart. Screens are reached through the main menu or shown directly, and their private
 * fields are read by reflection.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import standin.CloudServer;

/**
 * Register, log in, forgot password, account and leaderboard against the cloud stand-in, started
 * in this JVM on a free port.
 */
public class CloudTest {
    private static final HttpServer cloud = startCloud();
    private static final Object started = Emulator.midlet;

    private static HttpServer startCloud() {
        try {
            HttpServer server = CloudServer.start(0);
            System.setProperty("cloud.baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            return server;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Sets the form's items in order: values[i] goes to item i, which must be a TextField.
     */
    private static <T extends Form> T fill(T form, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((TextField) form.get(i)).setString(values[i]);
        }
        return form;
    }

    /**
     * Polls the display every 50 ms for up to ten seconds, then fails and names what is shown
     * instead.
     */
    private static Alert awaitAlert(String title) throws Exception {
        for (int i = 0; i < 200; i++) {
            Displayable current = Display.getDisplay(Emulator.midlet).getCurrent();
            if (current instanceof Alert && title.equals(current.getTitle())) {
                return (Alert) current;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no alert " + title + ", shown: " + Display.getDisplay(Emulator.midlet).getCurrent());
    }

    private static LoginForm loginForm() throws Exception {
        // "null" is the name that logout leaves (see accountChangesThePasswordAndLogsOut); with it
        // set, menu button 1 leads to the login form.
        Settings.setUsername("null");
        Emulator.tapMenuButton(1);
        return Emulator.await(LoginForm.class);
    }

    private static void signUp(String name, String password) {
        Session.login("YOUR_APP_KEY", "YOUR_PRIVATE_KEY");
        Session.createRequest().signUp(name, password, name + "@mail.test");
    }

    private static LeaderboardCanvas leaderboard(String name) throws Exception {
        Settings.setUsername(name);
        Emulator.midlet.showScreen(new LeaderboardCanvas(Emulator.midlet));
        LeaderboardCanvas board = Emulator.await(LeaderboardCanvas.class);
        // The canvas counts as ready once it has flagged no data or filled its score rows.
        Emulator.waitUntil(() -> ready(board));
        return board;
    }

    private static boolean ready(LeaderboardCanvas board) throws Exception {
        java.util.Vector rows = (java.util.Vector) Emulator.field(board, "scores");
        return Boolean.TRUE.equals(Emulator.field(board, "noData")) || rows != null && rows.size() > 0;
    }

    private static AccountForm account(String name) throws Exception {
        LeaderboardCanvas board = leaderboard(name);
        Button button = (Button) Emulator.field(board, "accountButton");
        // The tap lands 10 px inside the button's top-left corner.
        Emulator.tap(button.getLeft() + 10, button.getTop() + 10);
        return Emulator.await(AccountForm.class);
    }

    @Test
    public void registerMakesTheAccountAndFillsInTheLoginName() throws Exception {
        Emulator.command(loginForm(), "registerCommand");
        RegisterForm form = fill(Emulator.await(RegisterForm.class), "newcomer", "secret1", "secret1", "n@mail.test");
        Emulator.command(form, "registerCommand");
        LoginForm login = Emulator.await(LoginForm.class);
        assertEquals("newcomer", ((TextField) login.get(0)).getString());
        // This call throws a ServerException unless the form really made the account.
        Session.createRequest().authenticate("newcomer", "secret1");
    }

    @Test
    public void loginKeepsTheNameTakesEachModesBestAndShowsTheLeaderboard() throws Exception {
        signUp("returning", "secret2");
        // The service holds 300 for X-Tile and nothing for Classic, while the phone holds 70 for
        // Classic. After login the phone's bests are the service's, so Classic drops to 0.
        new ScoreboardBuilder("k", "s").build().saveScore("X-Tile", "returning", 300);
        Settings.setBestScore("Classic", 70);
        LoginForm form = fill(loginForm(), "returning", "secret2");
        Emulator.command(form, "loginCommand");
        Emulator.await(LeaderboardCanvas.class);
        assertEquals("returning", Settings.getUsername("null"));
        assertEquals(300, Settings.getBestScore("X-Tile"));
        assertEquals(0, Settings.getBestScore("Classic"));
    }

    @Test
    public void forgotPasswordResetsItOnTheService() throws Exception {
        signUp("forgetful", "secret3");
        Emulator.command(loginForm(), "forgotCommand");
        ForgotPasswordForm form = fill(Emulator.await(ForgotPasswordForm.class), "forgetful");
        Emulator.command(form, "resetCommand");
        awaitAlert("Done");
        try {
            Session.createRequest().authenticate("forgetful", "secret3");
            fail("the old password still works");
        } catch (ServerException expected) {
            // 2002 is also the code that a wrong password gives at login in
            // serviceErrorsShowTheirMessages.
            assertEquals(2002, expected.getErrorCode());
        }
    }

    @Test
    public void accountChangesThePasswordAndLogsOut() throws Exception {
        signUp("changer", "secret4");
        AccountForm form = fill(account("changer"), "changer", "secret4", "secret5", "secret5");
        Emulator.command(form, "changePasswordCommand");
        awaitAlert("Done");
        assertEquals("changer", Session.createRequest().authenticate("changer", "secret5").getUserName());

        Emulator.command(account("changer"), "logoutCommand");
        Emulator.await(MainCanvas.class);
        assertEquals("null", Settings.getUsername("null"));
    }

    @Test(timeout = 30000)
    public void changingThePasswordWaitsForTheServiceOffTheUiThread() throws Exception {
        AccountForm form = fill(account("waiting"), "waiting", "secret4", "secret5", "secret5");
        // a service that takes the request and does not answer until it is closed
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // The base URL is swapped through CloudConfig's private field and restored in finally,
        // because the instance is shared with later tests.
        Field baseUrl = CloudConfig.class.getDeclaredField("baseUrl");
        baseUrl.setAccessible(true);
        Object url = baseUrl.get(CloudConfig.getInstance());
        baseUrl.set(CloudConfig.getInstance(), "http://127.0.0.1:" + silent.getLocalPort() + "/");
        try {
            Emulator.command(form, "changePasswordCommand");
            // The progress alert appearing while the request hangs shows that the UI thread is
            // still free.
            awaitAlert("Changing...");
        } finally {
            baseUrl.set(CloudConfig.getInstance(), url);
            silent.close();
        }
        // Closing the socket fails the hung request, which must end in the Error alert.
        awaitAlert("Error");
    }

    @Test
    public void leaderboardUploadsAHigherLocalBestAndListsBestFirst() throws Exception {
        ScoreboardClient scores = new ScoreboardBuilder("k", "s").build();
        scores.saveScore("Unlimited", "ranked", 300);
        scores.saveScore("Unlimited", "first", 900);
        scores.saveScore("Unlimited", "last", 100);
        // The mode setting picks which scoreboard the canvas shows.
        Settings.setSetting("rs_setting_mode", "Unlimited");
        // A local best of 500 beats the 300 stored for "ranked", so the list must show 500 for
        // that user.
        Settings.setBestScore("Unlimited", 500);
        LeaderboardCanvas board = leaderboard("ranked");
        java.util.Vector rows = (java.util.Vector) Emulator.field(board, "scores");
        assertEquals(3, rows.size());
        String[] order = {"first 900", "ranked 500", "last 100"};
        for (int i = 0; i < 3; i++) {
            RankerEntry row = (RankerEntry) rows.elementAt(i);
            // Scores are parsed as double and cut to long, so a value written as "900.0" compares
            // as 900.
            assertEquals(order[i], row.getName() + " " + (long) Double.parseDouble(row.getScore()));
        }
    }

    @Test
    public void noScoresShowsNoData() throws Exception {
        Settings.setSetting("rs_setting_mode", "Practice");
        // With no Practice scores on the service and a zero local best, the canvas must flag no
        // data.
        Settings.setBestScore("Practice", 0);
        assertEquals(Boolean.TRUE, Emulator.field(leaderboard("nobody"), "noData"));
    }

    @Test
    public void serviceErrorsShowTheirMessages() throws Exception {
        signUp("taken", "secret6");
        Emulator.command(loginForm(), "registerCommand");
        RegisterForm register = fill(Emulator.await(RegisterForm.class), "taken", "secret6", "secret6", "t@mail.test");
        Emulator.command(register, "registerCommand");
        // Each message is the one RegisterForm.errorMessage builds for the service's code: 2001
        // for a taken name, 2002 for a wrong login password, 2003 for a wrong old password.
        assertEquals(RegisterForm.errorMessage(2001, "taken"), awaitAlert("Error").getString());

        LoginForm login = fill(loginForm(), "taken", "wrong1");
        Emulator.command(login, "loginCommand");
        assertEquals(RegisterForm.errorMessage(2002, "taken"), awaitAlert("Error").getString());

        AccountForm account = fill(account("taken"), "taken", "wrong1", "secret7", "secret7");
        Emulator.command(account, "changePasswordCommand");
        assertEquals(RegisterForm.errorMessage(2003, "taken"), awaitAlert("Error").getString());
    }

    @Test
    public void formChecksStopBadInputBeforeAnyRequest() throws Exception {
        Emulator.command(loginForm(), "registerCommand");
        RegisterForm form = Emulator.await(RegisterForm.class);
        String[][] cases = {
            {"ab", "secret8", "secret8", "a@mail.test", "Username length must be between 3 and 20 characters."},
            {"checked", "secret8", "secret9", "a@mail.test", "The passwords are not the same."},
            {"checked", "secret8", "secret8", "mail.test", "Wrong email address."}};
        for (String[] input : cases) {
            // The form is shown again each round because the previous error alert replaced it.
            Emulator.midlet.showScreen(fill(form, input[0], input[1], input[2], input[3]));
            Emulator.sync();
            Emulator.command(form, "registerCommand");
            assertEquals(input[4], awaitAlert("Error").getString());
        }
        try {
            // Signing up "checked" succeeds only if no case sent that account to the service;
            // otherwise a ServerException is thrown.
            signUp("checked", "secret8");
        } catch (ServerException e) {
            fail("a form check sent the account to the service");
        }
    }
}
