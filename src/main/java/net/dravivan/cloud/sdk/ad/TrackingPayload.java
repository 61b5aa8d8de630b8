package net.dravivan.cloud.sdk.ad;

import java.util.ArrayList;
import java.util.HashMap;

public class TrackingPayload
{
 
    private HashMap _params;
    private ArrayList<Event> _events;
    
    public TrackingPayload()
    {
        _params = new HashMap();
        _events = new ArrayList<Event>();
    }
    
    /**
     * Returns a list holding the data of every added event, in the order they were added.
     */
    public ArrayList collectEvents()
    {
        // A fresh list on each call, so adding to or removing from it leaves the stored events
        // unchanged.
        ArrayList collectedData = new ArrayList();
        
        for(Event e: _events)
            collectedData.add(e.getData());
        
        return collectedData;
    }
    
    /**
     * Call when want to fill some value in tracking payload; a null value is stored as an empty string.
     */
    public void putParam(String key, String value)
    {
        _params.put(key, value == null ? "" : value);
    }
    
    /**
     * Adds an event to the payload.
     */
    public void addEvent(Event event)
    {
        // Null and repeated events are kept as given; a null event makes collectEvents throw
        // NullPointerException.
        _events.add(event);
    }
}
