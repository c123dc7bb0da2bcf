/*
 * Checks NetworkAPI.getUrl against the settings held in the ConfigWrapper singleton. The release
 * domain gives https URLs on fixed hosts, the debug domain gives http URLs on test hosts, and a
 * non-empty SERVER_HOST replaces the host in either domain while keeping the action's path.
 */
package com.seldenix.android.game.sdk.network;

import com.seldenix.android.game.sdk.config.ConfigWrapper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * NetworkAPI's URLs: the fixed hosts, the test hosts of domain 1, and the host setting in place
 * of both.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkAPIRulesTest {

    @After
    public void tearDown() {
        // ConfigWrapper is a singleton shared by every test in the run, so the host and domain go
        // back to their defaults whether or not the test passed.
        ConfigWrapper.getInstance().put(ConfigWrapper.SERVER_HOST, "");
        ConfigWrapper.getInstance().put(ConfigWrapper.DOMAIN, ConfigWrapper.DOMAIN_RELEASE);
    }

    @Test
    public void urlsFollowTheDomainAndTheHostSetting() {
        ConfigWrapper config = ConfigWrapper.getInstance();
        config.put(ConfigWrapper.SERVER_HOST, "");
        config.put(ConfigWrapper.DOMAIN, ConfigWrapper.DOMAIN_RELEASE);
        assertEquals("https://api.gameplatform.example/app/v1/games/init", NetworkAPI.getUrl(NetworkAPI.Action.INITIALIZE));
        assertEquals("https://m.gameplatform.example/members/center", NetworkAPI.getUrl(NetworkAPI.Action.USER_CENTER_URL));

        // After a switch to the debug domain, the next two calls must answer from the test hosts.
        config.put(ConfigWrapper.DOMAIN, ConfigWrapper.DOMAIN_DEBUG);
        assertEquals("http://test.api.gameplatform.example/time/v1/timestamp", NetworkAPI.getUrl(NetworkAPI.Action.TIMESTAMP));
        assertEquals("http://test.m.gameplatform.example/payments/view", NetworkAPI.getUrl(NetworkAPI.Action.USER_PAY_URL));

        // A host setting wins over the domain: with debug still set, the URL is this host followed
        // by the action's path.
        config.put(ConfigWrapper.SERVER_HOST, "http://127.0.0.1:8123");
        assertEquals("http://127.0.0.1:8123/time/v1/timestamp", NetworkAPI.getUrl(NetworkAPI.Action.TIMESTAMP));
        assertEquals("http://127.0.0.1:8123/members/protocol", NetworkAPI.getUrl(NetworkAPI.Action.PROTOCOL));
        // getUrl returns null when it is given no action.
        assertNull(NetworkAPI.getUrl(null));
    }
}
