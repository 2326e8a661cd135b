/*
 * Builds a signed-in Account and checks Account's static readers, which take the session from
 * App.myAccount, in three cases: no account, JSON through MMKV, and Java serialization. Each test
 * assigns App.myAccount itself before reading.
 */
package com.talrera.module.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.talrera.bean.Data;
import com.talrera.module.app.App;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The account is kept as JSON in MMKV under "save_my_account_data" (read back as BaseActivity
 * does) and in saved instance state as a Serializable; both must bring back the session.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private static Account signedIn() {
        Account account = new Account();
        account.data = new Data();
        account.data.token = "sid-1";
        account.data.userId = "10086";
        account.data.amount = "120";
        account.data.newUser = true;
        // switchData is used without being created here, so a new Data must already hold one.
        account.data.switchData.payWx = true;
        return account;
    }

    @Test
    public void signedOutWithoutAccountOrToken() {
        App.myAccount = null;
        assertTrue(Account.isSidInvalid());
        // With no account the session counts as invalid and the uid is empty; with an account but
        // no data, payWx is false.
        assertEquals("", Account.curUid());
        App.myAccount = new Account();
        assertFalse(Account.payWx());
    }

    @Test
    public void savedInMmkvSurvivesARestart() {
        MMKV.defaultMMKV().encode("save_my_account_data", JSON.toJSONString(signedIn()));
        // Re-initializing makes the next read come from the files, so the account must have been
        // persisted and not only kept in memory.
        MMKV.initialize(RuntimeEnvironment.getApplication()); // a new process reads the files again
        // Written and read with fastjson, so the field names must match in both directions.
        App.myAccount = JSON.parseObject(MMKV.defaultMMKV().decodeString("save_my_account_data"), Account.class);
        assertEquals("sid-1", Account.curSid());
        assertEquals("10086", Account.curUid());
        assertFalse(Account.isSidInvalid());
        assertTrue(Account.isNewUser());
        assertTrue(Account.payWx());
        assertEquals("120", App.myAccount.data.amount);
    }

    @Test
    public void savedInstanceStateKeepsTheSession() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(signedIn());
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            App.myAccount = (Account) in.readObject();
        }
        assertEquals("sid-1", Account.curSid());
        assertTrue(Account.payWx());
    }
}
