/*
 * Wraps one object given at construction and hands it back unchanged through getData.
 */
package net.dravivan.cloud.sdk.ad;

/**
 * One tracked event; TrackingPayload collects its data.
 */
public class Event
{
    private Object _data;

    public Event(Object data)
    {
        _data = data;
    }

    public Object getData()
    {
        return _data;
    }
}
