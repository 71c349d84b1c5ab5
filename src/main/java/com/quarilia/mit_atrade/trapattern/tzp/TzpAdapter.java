/*
 * Sends transaction requests through RequestBase to the action path given once in the constructor,
 * with one public method per transaction code. Each requestCode method passes the caller's
 * parameter map unchanged to sendRequest along with a fixed code, and returns the map that
 * RequestBase.request gives back.
 */
package com.quarilia.mit_atrade.trapattern.tzp;

import com.quarilia.mit_atrade.api.RequestBase;
import com.quarilia.mit_atrade.commons.base.log.LogUtils;

import java.util.Map;

public class TzpAdapter extends RequestBase
{
    private static final String TAG = LogUtils.getTag(TzpAdapter.class);

    public TzpAdapter()
    {
        // All sixteen transaction methods of an instance share this single action path; only the
        // transaction code differs between them.
        super("tzpAdapter.action?");
    }

    /**
     * Every public method goes through here, so all codes use the same two boolean flags for
     * RequestBase.request, and changing them changes every transaction at once.
     */
    private Map sendRequest(Map param, String tranCode)
    {
        return this.request(param, tranCode, true, false);
    }

    /**
     * The digits in each method name match its code, so requestCode1013 sends "MTTZP1013"; keep
     * them in step when adding or renaming a code.
     */
    public final Map requestCode1013(Map param)
    {
        return this.sendRequest(param, "MTTZP1013");
    }

    public final Map requestCode1011(Map param)
    {
        return this.sendRequest(param, "MTTZP1011");
    }

    public final Map requestCode1010(Map param)
    {
        return this.sendRequest(param, "MTTZP1010");
    }

    public final Map requestCode1008(Map param)
    {
        return this.sendRequest(param, "MTTZP1008");
    }

    public final Map requestCode1005(Map param)
    {
        return this.sendRequest(param, "MTTZP1005");
    }

    public final Map requestCode1009(Map param)
    {
        return this.sendRequest(param, "MTTZP1009");
    }

    public final Map requestCode1006(Map param)
    {
        return this.sendRequest(param, "MTTZP1006");
    }

    public final Map requestCode1007(Map param)
    {
        return this.sendRequest(param, "MTTZP1007");
    }

    public final Map requestCode1001(Map param)
    {
        return this.sendRequest(param, "MTTZP1001");
    }

    public final Map requestCode1002(Map param)
    {
        return this.sendRequest(param, "MTTZP1002");
    }

    public final Map requestCode1003(Map param)
    {
        return this.sendRequest(param, "MTTZP1003");
    }

    public final Map requestCode1012(Map param)
    {
        return this.sendRequest(param, "MTTZP1012");
    }

    public final Map requestCode1021(Map param)
    {
        return this.sendRequest(param, "MTTZP1021");
    }

    public final Map requestCode1022(Map param)
    {
        return this.sendRequest(param, "MTTZP1022");
    }

    public final Map requestCode1020(Map param)
    {
        return this.sendRequest(param, "MTTZP1020");
    }

    public final Map requestCode1019(Map param)
    {
        return this.sendRequest(param, "MTTZP1019");
    }
}
