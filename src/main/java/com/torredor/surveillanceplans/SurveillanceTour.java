/*
 * Describes one tour: a name, a start time of day, an ordered list of tour elements, and enabled
 * and shuffle flags. getNextElement walks the list in a loop. In order mode it steps through
 * presetIndex; in shuffle mode it pops indices from a shuffled queue, which is rebuilt when it
 * runs out or the list changes size. Name, start-time and list changes notify observers through a
 * lazily created Notifier; setEnabled and setShuffle do not.
 */
package com.torredor.surveillanceplans;

import com.torredor.surveillanceplans.notifier.Notifier;
import com.torredor.util.ValidationTools;
import com.ellator.measures.Duration;
import com.ellator.measures.Measure;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Observer;

public class SurveillanceTour implements Serializable
{
    private static final long serialVersionUID = -405060145L;

    private String name;
    private final ArrayList<SurveillanceTourElement> surveillanceTourElementList;
    private Measure<Duration> startTimeMinutes;
    private Notifier notifier = null;
    private boolean enabled = true;
    /**
     * Index of the element returned last, -1 before the first call or after resetIndex. It also
     * advances in shuffle mode, even though the element then comes from shuffleList.
     */
    private int presetIndex = -1;
    private boolean shuffle = false;
    /**
     * Indices still to visit in the current shuffled round; null means the queue must be rebuilt
     * before use.
     */
    private LinkedList<Integer> shuffleList;

    public SurveillanceTour( String name, Measure<Duration> startTimeMinutes )
    {
        this.name = name;
        this.startTimeMinutes = startTimeMinutes;
        this.surveillanceTourElementList = new ArrayList<SurveillanceTourElement>();
    }

    /**
     * The next in-order call returns element 0, and a fresh shuffled round begins.
     */
    public void resetIndex()
    {
        presetIndex = -1;
        randomize();
    }

    /**
     * Fills the queue with 0 to size-1 in random order; an empty tour gets an empty queue.
     */
    private void randomize()
    {
        shuffleList = new LinkedList<Integer>();
        if (surveillanceTourElementList != null && surveillanceTourElementList.size()>0)
        {
            for (int i = 0; i < surveillanceTourElementList.size(); i++)
                shuffleList.add(i);
            Collections.shuffle(shuffleList);
        }
    }

    public SurveillanceTourElement getNextElement()
    {
        // Returns null for an empty tour without moving presetIndex. In order mode a three-element
        // tour returns elements 0, 1 and 2, then wraps to 0.
        if (surveillanceTourElementList == null || surveillanceTourElementList.isEmpty())
        {
            return null;
        }

        presetIndex++;
        if (presetIndex >= surveillanceTourElementList.size())
        {
            presetIndex = 0;
        }


        if (shuffle)
        {
           // A queue of [2, 0, 1] yields elements 2, 0 and 1, then a new permutation is drawn, so
           // each element comes up once per round.
           if (shuffleList == null || shuffleList.isEmpty())
              randomize();
           return surveillanceTourElementList.get(shuffleList.pop());
        }

        return surveillanceTourElementList.get(presetIndex);
    }

    public String getName()
    {
        return this.name;
    }

    public Measure<Duration> getStartTimeMinutes()
    {
        return this.startTimeMinutes;
    }

    public void setName(String name)
    {
        this.name = name;
        safelyNotify();
    }
    public void setStartTimeMinutes(Measure<Duration> startTimeMinutes)
    {
        this.startTimeMinutes = startTimeMinutes;
        safelyNotify();
    }

    public int getTourSize()
    {
        return this.surveillanceTourElementList.size();
    }

    public Iterator<SurveillanceTourElement> getTourElementIterator()
    {
        return this.surveillanceTourElementList.iterator();
    }

    public void addTourElement(SurveillanceTourElement element)
    {
        this.surveillanceTourElementList.add(element);
        // Dropping the queue forces a rebuild sized to the new list, so a stale index cannot point
        // past the end or skip the new element.
        shuffleList = null;
        safelyNotify();
    }

    public SurveillanceTourElement getNthTourElement(int index) throws IndexOutOfBoundsException
    {
        return this.surveillanceTourElementList.get(index);
    }

    public void removeNthTourElement(int index) throws IndexOutOfBoundsException
    {
        this.surveillanceTourElementList.remove(index);
        shuffleList = null;
        safelyNotify();
    }

    public void moveTourElementUp(int index)
    {
        // Swaps with the previous element; index 0 throws IndexOutOfBoundsException. The shuffled
        // queue stays valid, since the size does not change.
        Collections.swap(surveillanceTourElementList, index, index-1);
        safelyNotify();
    }
    public void moveTourElementDown(int index)
    {
        // Swaps with the next element; the last index throws IndexOutOfBoundsException.
        Collections.swap(surveillanceTourElementList, index, index+1);
        safelyNotify();
    }

    // Implement Observable

    public void addObserver( Observer o )
    {
        if (this.notifier != null)
        {
            this.notifier.addObserver( o );
        }
        else
        {
            // Created on the first registration, so observers can subscribe before any change.
            this.notifier = new Notifier();
            this.notifier.addObserver( o );
        }
    }

    public void deleteObserver( Observer o )
    {
        if (this.notifier != null)
        {
            this.notifier.deleteObserver( o );
        }
    }

    private void safelyNotify()
    {
        if (this.notifier != null)
        {
            this.notifier.doNotify();
        } else
        {
            // Without a Notifier there are no observers, so one is only created here and nobody is
            // notified.
            this.notifier = new Notifier();
        }
    }

    public boolean isEnabled()
    {
        return enabled;
    }

    public void setEnabled( boolean enabled )
    {
        // Unlike the name and start-time setters, this neither notifies observers nor resets the
        // index.
        this.enabled = enabled;
    }

    public boolean isShuffle()
    {
        return shuffle;
    }

    public void setShuffle( boolean shuffle )
    {
        // Changing the mode leaves presetIndex and any existing queue as they are.
        this.shuffle = shuffle;
    }

    public int getPresetIndex()
    {
        return presetIndex;
    }

    /**
     * Overloads Object.equals, so it applies only when the argument's static type is
     * SurveillanceTour. presetIndex counts only when shuffle is off, because the shuffled position
     * lives in shuffleList, which is not compared. Elements are compared in order, pair by pair; a
     * null element on one side against a non-null one on the other gives false. A null other or
     * any exception also gives false.
     */
    public boolean equals(SurveillanceTour other)
    {
        boolean ret = true;

        try
        {
            if (null == other) return false;

            if (this.enabled !=  other.enabled)
            {
                return false;
            }

            if (this.shuffle !=  other.shuffle)
            {
                return false;
            }

            if( !shuffle)
            {
               if( this.presetIndex != other.presetIndex )
                  return false;
            }

            if (!ValidationTools.isSameField(this.name, other.name))
            {
                return false;
            }

            if (!ValidationTools.isSameField(this.startTimeMinutes, other.startTimeMinutes))
            {
                return false;
            }

            if (this.surveillanceTourElementList == null && other.surveillanceTourElementList == null)
            {
                return ret;
            }

            if (!ValidationTools.isComparableField( this.surveillanceTourElementList, other.surveillanceTourElementList))
            {
               return false;
            }

            // Compare the contents of each object's SurveillanceTourElement.
            if (   this.surveillanceTourElementList!=null
                && other.surveillanceTourElementList!=null)
            {

               if( this.surveillanceTourElementList.size() != other.surveillanceTourElementList.size() )
               {
                  return false;
               }

               ArrayList<SurveillanceTourElement> list = this.surveillanceTourElementList;
               ArrayList<SurveillanceTourElement> otherList = other.surveillanceTourElementList;

               for(int i=0; i< list.size(); i++ )
               {
                  SurveillanceTourElement e     =  list.get(i);
                  SurveillanceTourElement oe    =  otherList.get(i);
                  if (e==null && oe==null)
                     continue;
                  if (e==null && oe!=null)
                     return false;
                  if( e != null && !e.equals(oe) )
                      return false;
               }
            }

        }
        catch(Exception ex)
        {
            return false;
        }

        return ret;
    }


}
