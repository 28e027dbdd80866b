/* Stand-in for the CK channel and billing SDK, which no registry serves: see CKSDK. */
package com.ck.sdk;

import android.os.Bundle;

/** The channel settings, from the <meta-data> of the app's manifest. */
public class SDKParams
{
    private Bundle mValues;
    
    public SDKParams(Bundle values)
    {
        mValues = values;
    }
    
    /** The value as text, or null. A value that looks like a number or a flag is parsed as one. */
    public String getString(String key)
    {
        Object value = mValues.get(key);
        return value != null ? String.valueOf(value) : null;
    }
}
