package com.garvato.core.luckybag.event;

/** Asks the treasure popup to reload its data. */
public class ILuckyBag_RefreshTreasure_EventArgs {
}
