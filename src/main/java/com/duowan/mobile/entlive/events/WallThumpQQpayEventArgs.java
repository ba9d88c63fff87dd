package com.duowan.mobile.entlive.events;

/** A wallet recharge started from the wall-thump gift succeeded. */
public class WallThumpQQpayEventArgs {
}
