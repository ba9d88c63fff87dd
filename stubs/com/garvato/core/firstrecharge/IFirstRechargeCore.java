// Stand-in for the host app's first-recharge core interface.
package com.garvato.core.firstrecharge;

public interface IFirstRechargeCore {
    void queryFirstRechargeInfo();
}
