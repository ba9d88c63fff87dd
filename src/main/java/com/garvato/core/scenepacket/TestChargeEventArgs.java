package com.garvato.core.scenepacket;

/** Posted after a test-environment charge page was opened. */
public class TestChargeEventArgs {
}
