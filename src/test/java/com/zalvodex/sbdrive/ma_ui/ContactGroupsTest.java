package com.zalvodex.sbdrive.ma_ui;

import static com.zalvodex.sbdrive.ma_ui.PrivateContactsTest.vault;
import static com.zalvodex.sbdrive.ma_ui.PrivateContactsTest.vaultContact;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.zalvodex.sbdrive.AppDriver;
import com.zalvodex.sbdrive.R;
import com.zalvodex.sbdrive.base.ma_database.SDriveDatabaseFun;
import com.zalvodex.sbdrive.ma_ui.activities.ChangeSdGroupDataActivity;
import com.zalvodex.sbdrive.ma_ui.activities.GetGroupContactDriveTabActivity;
import com.zalvodex.sbdrive.utils.ma_utils.UtilityFun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppDriver.DeviceCamera.class)
public class ContactGroupsTest {
    private AppDriver driver;
    private Context context;

    @Before
    public void setUp() {
        driver = AppDriver.fresh();
        context = driver.app;
        UtilityFun.setSecondTime(context, true);
        SDriveDatabaseFun.openMsDataBase(context);
    }

    private void openGroups() {
        driver.launch();
        driver.click("Contacts & groups");
        driver.click("Groups");
        assertTrue(driver.top() instanceof GetGroupContactDriveTabActivity);
    }

    @Test
    public void listsGroups() {
        SDriveDatabaseFun.isSaveMsGroup("Family", 0, 1);
        SDriveDatabaseFun.isSaveMsGroup("Work", 0, 3);
        openGroups();
        assertTrue(driver.screen().contains("Family") && driver.screen().contains("Work"));
    }

    @Test
    public void createsAGroupWithAutoReplyAndANewTemplate() {
        openGroups();
        driver.click("fl_action_menu_add");
        driver.type("edt_GroupName", "Work");
        driver.pick("spi_call_action", context.getString(R.string.action_auto_reply));
        driver.click("Save");
        assertEquals(context.getString(R.string.Please_select_message), ShadowToast.getTextOfLatestToast());
        driver.type("edt_message_template", "In a meeting");
        driver.click("btn_add_msg_template");
        driver.click("In a meeting");
        driver.click("Save");

        assertTrue(driver.screen().contains("Work"));
        assertEquals("Work|2|In a meeting", vault("SELECT g.group_name, g.block_type, t.message FROM Groups g JOIN Templates t ON t.id = g.template_id"));
    }

    @Test
    public void aPickedTemplateThatIsDeletedIsNoLongerPickedAndHoldingARowDoesNotPickIt() {
        openGroups();
        driver.click("fl_action_menu_add");
        driver.type("edt_GroupName", "Work");
        driver.pick("spi_call_action", context.getString(R.string.action_auto_reply));
        driver.type("edt_message_template", "Back soon");
        driver.click("btn_add_msg_template");
        ListView templates = (ListView) driver.find("lv_template_list");
        assertTrue(templates.getOnItemLongClickListener().onItemLongClick(templates, null, 0, 0)); // the hold is taken, no tap follows
        driver.click("Back soon");
        driver.click("textV_message_template");
        driver.hold("Back soon");
        driver.click("Delete");
        driver.click("Yes");
        driver.click("Save");
        assertEquals(context.getString(R.string.Please_select_message), ShadowToast.getTextOfLatestToast());
        assertEquals("0", vault("SELECT count(*) FROM Groups"));
    }

    @Test
    public void theCallActionListShowsTheIconOfEachAction() {
        openGroups();
        driver.click("fl_action_menu_add");
        Spinner actions = (Spinner) driver.find("spi_call_action");
        int[] icons = {R.drawable.ic_answerit_in_dropdown, R.drawable.ic_mute_it_in_dropdown, R.drawable.ic_autoreply_with_message, R.drawable.ic_hang_up_in_dropdown};
        for (int blockType = 0; blockType < icons.length; blockType++) {
            ImageView icon = actions.getAdapter().getView(blockType, null, actions).findViewById(R.id.imgV_action);
            assertEquals(icons[blockType], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void renamingAndChangingTheActionReachesTheMembersAndDeletingFreesThem() {
        SDriveDatabaseFun.isSaveMsGroup("Family", 0, 1);
        vaultContact("Alice", "5550001", true, 1, 1);
        vaultContact("Bob", "5550002", true, 0, 0);
        openGroups();
        driver.click("Family");
        assertTrue(driver.top() instanceof ChangeSdGroupDataActivity);
        assertTrue(driver.screen().contains("Alice"));
        assertFalse(driver.screen().contains("Bob"));

        driver.type("edt_GroupName", "Close family");
        driver.pick("spi_call_action", context.getString(R.string.action_hang_up));
        driver.click("Save");
        assertTrue(driver.screen().contains("Close family"));
        assertEquals("Alice|3;Bob|0", vault("SELECT name, block_type FROM Contacts ORDER BY name"));

        driver.click("Close family");
        driver.click("Delete group");
        driver.click("Yes");
        assertTrue(driver.screen().contains(context.getString(R.string.no_groups)));
        assertEquals("0|0", vault("SELECT group_id, block_type FROM Contacts WHERE name = 'Alice'"));
    }

    @Test
    public void takesMembersFromTheVaultAndFromThePhone() {
        SDriveDatabaseFun.isSaveMsGroup("Family", 0, 1);
        driver.phoneContact("Carol", "5550003");
        openGroups();
        driver.click("Contacts");
        driver.click("fl_action_menu_add");
        driver.click("fl_input_manually_contact");
        driver.type("edt_name", "Dave");
        driver.type("edt_phone_number", "5550004");
        driver.click("Save");
        driver.click("Groups");
        driver.click("Family");

        driver.click("Add from private contacts");
        driver.click("Dave");
        driver.click("Hide (1)");
        driver.click("Add from phone contacts");
        driver.click("Carol");
        driver.click("Hide (1)");

        assertTrue(driver.top() instanceof ChangeSdGroupDataActivity);
        assertTrue(driver.screen().contains("Dave") && driver.screen().contains("Carol"));
        assertEquals("Carol|1|1|0;Dave|1|1|1", vault("SELECT name, group_id, block_type, is_private FROM Contacts ORDER BY name"));
        assertEquals("contact Carol: 5550003\n", driver.phone());
    }
}
