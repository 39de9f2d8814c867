package com.welvera.call;

public class IncomingCaller
{
    //instance of this singleton class
    private static volatile IncomingCaller instance = null;

    private int callerID;
    private String callerName;

    /**
     * Thread-safe instance
     *
     * @return the instance.
     */
    public static IncomingCaller getInstance()
    {
        if (instance == null)
        {
            synchronized (IncomingCaller.class)
            {
                if (instance == null)
                {
                    instance = new IncomingCaller();
                }
            }
        }
        return instance;
    }

    /**
     * get caller ID of the enable incoming call
     *
     * @return caller ID of the enable incoming call
     */
    public int getCallerId()
    {
        return callerID;
    }

    /**
     * set caller ID of the enable incoming call
     *
     * @param callerID caller ID of the enable incoming call
     */
    public void setCallerId(int callerID)
    {
        this.callerID = callerID;
    }

    /**
     * get caller name of the enable incoming call
     *
     * @return caller name of the enable incoming call
     */
    public String getCallerName()
    {
        return callerName;
    }

    /**
     * set caller name of the enable incoming call
     *
     * @param callerName caller name of the enable incoming call
     */
    public void setCallerName(String callerName)
    {
        this.callerName = callerName;
    }
}
