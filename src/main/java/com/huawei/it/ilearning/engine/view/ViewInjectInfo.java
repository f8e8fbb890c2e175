/*
 * Value object pairing an injected value with a parent id, usable as a map key. equals needs an
 * equal parentId and an equal or both-null value; hashCode mixes both, so a value hash of 5 and
 * parentId 3 give 5*31+3 = 158.
 */
package com.huawei.it.ilearning.engine.view;

public class ViewInjectInfo
{
    public Object value;
    public int parentId;
    
    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if(!(obj instanceof ViewInjectInfo))
        {
            return false;
        }
        ViewInjectInfo that = (ViewInjectInfo) obj;
        if (that.parentId != parentId)
        {
            return false;
        }
        if (value == null)
        {
            return that.value == null;
        }
        else
        {
            return value.equals(that.value);
        }
        
    }
    
    @Override
    public int hashCode()
    {
        int code = value == null ? 0 : value.hashCode();
        code = code * 31 + parentId;
        return code;
    }
}
