package com.zalvodex.sbdrive.ma_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.widget.BaseAdapter;

import com.zalvodex.awssyncex.AmazonAwsSyncService;
import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_objects.PrivateContactList;
import com.zalvodex.sbdrive.ma_ui.activities.ChangeSelectedMsContactDataActivity;
import com.zalvodex.sbdrive.ma_ui.activities.SDriveContactGroupTabDataActivity;
import com.zalvodex.sbdrive.ma_ui.adapter.ContactMsDataPickerNewAdapter;
import com.zalvodex.sbdrive.ma_ui.adapter.PrivateContactsListAdapter;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class PrivateContactsTest {
    private AppDriver driver;
    private Context context;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
        SDriveDatabaseFun.openMsDataBase(context);
    }

    /** Puts a contact into the vault as hiding it would have; returns its id. */
    static int vaultContact(String name, String number, boolean hidden, int groupId, int blockType) {
        PrivateContactList contact = new PrivateContactList();
        contact.setUserName(name);
        contact.setNumber(number);
        contact.setImage("null");
        contact.setIsPrivate(hidden);
        contact.setGroupId(groupId);
        contact.setBlockTypeId(blockType);
        SDriveDatabaseFun.isSaveMsContactInfo(contact);
        return SDriveDatabaseFun.getMsContactDataByNumber(number).getId();
    }

    /** The vault database's answer to a query, rows separated by ';' and columns by '|'. */
    static String vault(String sql, String... args) {
        StringBuilder out = new StringBuilder();
        try (Cursor cursor = SDriveDatabaseFun.sqLiteMsDatabase.rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    out.append(i > 0 ? "|" : out.length() > 0 ? ";" : "").append(cursor.getString(i));
                }
            }
        }
        return out.toString();
    }

    private void openContacts() {
        driver.launch();
        driver.click("Contacts & groups");
    }

    private void openContact(String name) {
        openContacts();
        driver.click(name);
        assertTrue(driver.top() instanceof ChangeSelectedMsContactDataActivity);
    }

    private void hide(String answer, String... names) {
        driver.click("fl_action_menu_add");
        driver.click("fl_add_from_contacts");
        for (String name : names) {
            driver.click(name);
        }
        driver.click("Hide (" + names.length + ")");
        driver.click(answer);
    }

    @Test
    public void listsAndSearchesVaultContacts() {
        vaultContact("Alice", "5550001", true, 0, 0);
        vaultContact("Bob", "5550002", true, 0, 0);
        openContacts();
        assertTrue(driver.screen().contains("Alice") && driver.screen().contains("Bob"));
        driver.type("edt_search", "bo");
        assertFalse(driver.screen().contains("Alice"));
        assertTrue(driver.screen().contains("5550002"));
    }

    @Test
    public void hidingPhoneContactsMovesThemWithTheirMessagesAndCallsIntoTheVault() {
        driver.phoneContact("Alice", "5550001");
        driver.phoneContact("Bob", "5550002");
        driver.phoneContact("Carol", "5550003");
        driver.phoneSms("5550001", "See you at 8", 1);
        driver.phoneSms("5550003", "Carol's note", 1);
        driver.phoneCall("5550001", 2, 42);
        driver.phoneCall("5550002", 1, 7);
        openContacts();

        hide("Yes", "Alice", "Bob");

        assertTrue(driver.top() instanceof SDriveContactGroupTabDataActivity);
        assertTrue(driver.screen().contains("Alice") && driver.screen().contains("Bob"));
        assertEquals("contact Carol: 5550003\nsms 5550003: Carol's note\n", driver.phone());
        assertEquals("Alice|1;Bob|1", vault("SELECT name, is_private FROM Contacts ORDER BY name"));
        // log type 1 SMS, 0 call; status 0 incoming, 1 outgoing
        assertEquals("Alice|1|See you at 8|0;Alice|0|42|1;Bob|0|7|0", vault("SELECT c.name, l.log_type, l.message, l.log_status"
                + " FROM Logcat l JOIN Contacts c ON c.id = l.contact_id ORDER BY c.name, l.log_type DESC"));
    }

    @Test
    public void aHiddenContactKeptOnThePhoneIsSavedOnceAndOffersNoRestore() {
        driver.phoneContact("Alice", "5550001");
        openContacts();
        driver.click("fl_action_menu_add");
        driver.click("fl_add_from_contacts");
        driver.click("Alice");
        driver.click("Hide (1)");
        driver.back(); // the user closes the question, then saves again: one contact, not two
        driver.click("Hide (1)");
        driver.click("No");

        assertEquals("Alice|0", vault("SELECT name, is_private FROM Contacts"));
        assertEquals("contact Alice: 5550001\n", driver.phone());
        driver.click("Alice");
        driver.click("imgV_edit");
        assertNull(driver.find("imgV_restore_to_phone"));
    }

    @Test
    public void aContactAddedByHandIsListedAndItsNumberCannotBeAddedTwice() {
        openContacts();
        driver.click("fl_action_menu_add");
        driver.click("fl_input_manually_contact");
        driver.type("edt_name", "Dave");
        driver.type("edt_phone_number", "5550004");
        driver.click("Save");
        assertTrue(driver.screen().contains("Dave"));
        assertEquals("Dave|5550004|1", vault("SELECT name, number, is_private FROM Contacts"));

        driver.click("fl_action_menu_add");
        driver.click("fl_input_manually_contact");
        driver.type("edt_name", "David");
        driver.type("edt_phone_number", "555-0004");
        driver.click("Save");
        assertEquals(context.getString(R.string.Sorry_this_Contact_is_already_added), ShadowToast.getTextOfLatestToast());
        assertEquals("1", vault("SELECT count(*) FROM Contacts"));
    }

    @Test
    public void aPhoneContactAlreadyInTheVaultCannotBePickedAgain() {
        driver.phoneContact("Alice", "5550001");
        openContacts();
        hide("No", "Alice");
        driver.click("fl_action_menu_add");
        driver.click("fl_add_from_contacts");
        driver.click("Alice");
        assertEquals(context.getString(R.string.Sorry_this_Contact_is_already_added), ShadowToast.getTextOfLatestToast());
        assertFalse(driver.screen().contains("Hide ("));
    }

    @Test
    public void settingAutoReplyWithANewTemplateIsSavedAndKeepsTheContactHidden() {
        vaultContact("Alice", "5550001", true, 0, 0);
        openContact("Alice");
        driver.click("imgV_edit");
        driver.pick("spi_call_action", context.getString(R.string.action_auto_reply));
        driver.type("edt_message_template", "Call me tonight");
        driver.click("btn_add_msg_template");
        driver.click("Call me tonight");
        driver.click("Save");

        assertEquals("2|Call me tonight|1", vault("SELECT c.block_type, t.message, c.is_private FROM Contacts c"
                + " JOIN Templates t ON t.id = c.template_id"));
        driver.back();
        driver.click("Alice");
        assertTrue(driver.screen().contains("Call me tonight"));
    }

    @Test
    public void aTemplateInUseCannotBeDeletedButAnUnusedOneCan() {
        vaultContact("Alice", "5550001", true, 0, 0);
        SDriveDatabaseFun.isSaveMsTemplate("In use", true);
        SDriveDatabaseFun.isSaveMsTemplate("Unused", true);
        SDriveDatabaseFun.sqLiteMsDatabase.execSQL("UPDATE Contacts SET block_type = 2, template_id = (SELECT id FROM Templates WHERE message = 'In use')");
        openContact("Alice");
        driver.click("imgV_edit");
        driver.click("textV_message_template");

        driver.hold("I am driving. I will call you later.");
        assertEquals(context.getString(R.string.You_cannot_edit_or_delete_this_message_because_its_not_custom), ShadowToast.getTextOfLatestToast());
        for (String template : new String[]{"In use", "Unused"}) {
            driver.hold(template);
            driver.click("Delete");
            driver.click("Yes");
        }
        assertEquals(context.getString(R.string.message_Deleted), ShadowToast.getTextOfLatestToast());
        assertEquals("In use", vault("SELECT message FROM Templates WHERE is_Custom = 1"));
        assertEquals(5, SDriveDatabaseFun.getMsTemplatesList().size());
    }

    /** Opens the contacts tab while the contacts permission is not allowed; the test answers its dialog. */
    private Activity contactsAskedFor() {
        shadowOf(driver.app).denyPermissions(Manifest.permission.READ_CONTACTS);
        driver.testAnswers.add(Manifest.permission.READ_CONTACTS);
        openContacts();
        return driver.top();
    }

    @Test
    public void withoutContactsPermissionTheScreenAsksUntilRefusedForGoodThenExplains() {
        Activity screen = contactsAskedFor();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.READ_CONTACTS, asked[0]);
        // the user refuses and ticks "don't ask again": the system shows no rationale from now on
        screen.onRequestPermissionsResult(1, asked, new int[]{-1, -1, -1, -1});
        driver.leaveAndReturn();
        assertTrue(driver.screen().contains(context.getString(R.string.read_contact_log_permission)));
    }

    @Test
    public void aPlainRefusalIsNotAskedAgainOnResumeAndAGrantDuringABackupOpensNoPicker() {
        Activity screen = contactsAskedFor();
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        for (String permission : asked.requestedPermissions) { // refused without "don't ask again"
            shadowOf(driver.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{-1, -1, -1, -1});
        driver.current().pause().resume(); // back from the permission dialog
        assertSame(asked, shadowOf(screen).getLastRequestedPermission());

        ReflectionHelpers.setStaticField(AmazonAwsSyncService.class, "runningSync", 3); // a contacts backup runs
        try {
            driver.click("fl_action_menu_add");
            driver.click("fl_add_from_contacts");
            asked = shadowOf(screen).getLastRequestedPermission();
            shadowOf(driver.app).grantPermissions(asked.requestedPermissions);
            screen.onRequestPermissionsResult(1, asked.requestedPermissions, new int[4]);
            driver.settle(java.time.Duration.ofMillis(500));
            assertSame(screen, driver.top());
            assertEquals(context.getString(R.string.backup_wait_msg), ShadowToast.getTextOfLatestToast());
        } finally {
            ReflectionHelpers.setStaticField(AmazonAwsSyncService.class, "runningSync", 0);
        }
    }

    @Test
    public void searchingANameThatDecomposesLongerStillShowsIt() throws Exception {
        PrivateContactList contact = new PrivateContactList();
        contact.setUserName("\uAE40\uBBFCBo"); // Korean syllables, each three letters once decomposed
        contact.setNumber("5550001");
        ArrayList<PrivateContactList> found = new ArrayList<>(List.of(contact));
        for (BaseAdapter adapter : new BaseAdapter[]{new PrivateContactsListAdapter(context, found, 1, "bo"),
                new ContactMsDataPickerNewAdapter(context, found, 1, "bo")}) {
            assertNotNull(Executors.newSingleThreadExecutor(run -> {
                Thread thread = new Thread(run);
                thread.setDaemon(true);
                return thread;
            }).submit(() -> adapter.getView(0, null, null)).get(20, TimeUnit.SECONDS));
        }
    }

    @Test
    public void muteSilencesThePhoneOnceDoNotDisturbAccessIsGrantedAndAsksNoMoreWhenDeclined() {
        vaultContact("Alice", "5550001", true, 0, 0);
        openContact("Alice");
        driver.click("imgV_edit");
        driver.pick("spi_call_action", context.getString(R.string.action_mute));
        Intent settings = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, settings.getAction());
        NotificationManager notifications = driver.app.getSystemService(NotificationManager.class);

        shadowOf(driver.top()).receiveResult(settings, Activity.RESULT_CANCELED, null); // declined
        driver.settle(java.time.Duration.ofMillis(500));
        assertEquals(settings, driver.outsideIntents.get(driver.outsideIntents.size() - 1));
        assertEquals(NotificationManager.INTERRUPTION_FILTER_ALL, notifications.getCurrentInterruptionFilter());

        shadowOf(notifications).setNotificationPolicyAccessGranted(true);
        shadowOf(driver.top()).receiveResult(settings, Activity.RESULT_CANCELED, null); // granted
        assertEquals(NotificationManager.INTERRUPTION_FILTER_NONE, notifications.getCurrentInterruptionFilter());
    }

    @Test
    public void aGoogleContactThatThePhoneCannotTakeBackStaysInTheVault() {
        vaultContact("Alice", "5550001", true, 0, 0);
        SDriveDatabaseFun.sqLiteMsDatabase.execSQL("UPDATE Contacts SET is_google = 1"); // and the phone has no Google account
        openContact("Alice");
        driver.click("imgV_edit");
        driver.click("imgV_restore_to_phone");
        driver.click("Yes");
        assertEquals("", driver.phone());
        assertEquals("Alice", vault("SELECT name FROM Contacts"));
    }

    @Test
    public void callStartsAPhoneCall() {
        vaultContact("Alice", "5550001", true, 0, 0);
        openContact("Alice");
        driver.click("imgV_call");
        Intent call = driver.outsideIntents.get(driver.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550001", call.getDataString());
    }

    @Test
    public void deleteRemovesTheContactFromTheVault() {
        vaultContact("Alice", "5550001", true, 0, 0);
        vaultContact("Bob", "5550002", true, 0, 0);
        openContact("Alice");
        driver.click("imgV_edit");
        driver.click("imgV_delete");
        driver.click("Yes");
        assertFalse(driver.screen().contains("Alice"));
        assertEquals("Bob", vault("SELECT name FROM Contacts"));
    }

    @Test
    public void aContactRemovedFromItsGroupStaysOutWhenSaved() {
        SDriveDatabaseFun.isSaveMsGroup("Family", 0, 1);
        vaultContact("Alice", "5550001", true, 1, 1);
        openContact("Alice");
        driver.click("imgV_edit");
        driver.click("imgV_remove_from_group");
        driver.click("Yes");
        assertEquals(context.getString(R.string.Contact_successfully_removed_from_group), ShadowToast.getTextOfLatestToast());
        driver.click("imgV_edit");
        driver.click("Save");
        assertEquals("0|1", vault("SELECT group_id, is_private FROM Contacts"));
    }

    @Test
    public void restorePutsTheContactBackInThePhoneBookAndOutOfTheVault() {
        vaultContact("Alice", "5550001", true, 0, 0);
        openContact("Alice");
        driver.click("imgV_edit");
        driver.click("imgV_restore_to_phone");
        driver.click("Yes");
        assertEquals("contact Alice: 5550001\n", driver.phone());
        assertEquals("", vault("SELECT name FROM Contacts"));
        assertTrue(driver.screen().contains(context.getString(R.string.no_private_contacts)));
    }
}
