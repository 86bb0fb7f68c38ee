/*
 * Keeps the ordered list of tours that SurveillancePlan reads by index, and calls each registered
 * SurveillanceTourDirectoryInfo subscriber after every add or remove. The subscriber list is
 * runtime-only and the plan's XStream setup omits it. repairMissingNodes must therefore run after
 * a read and before the next add or remove, or iterating the null list throws.
 */
package com.torredor.surveillanceplans;

import com.torredor.util.ValidationTools;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveillanceTourDirectory implements Serializable
{
    private static final long serialVersionUID = -2032318140L;

    private ArrayList<SurveillanceTour> surveillanceTourList = new ArrayList<SurveillanceTour>();
    private ArrayList<SurveillanceTourDirectoryInfo> directoryInfoSubscribers = new ArrayList<SurveillanceTourDirectoryInfo>();


    public void addSurveillanceTour( SurveillanceTour tour )
    {
        // Rejects null, appends the tour to the end, then calls each subscriber in registration
        // order.
        if (tour == null)
        {
            throw new IllegalArgumentException("SurveillanceTour is null.");
        }

        this.surveillanceTourList.add(tour);
        for (SurveillanceTourDirectoryInfo di : directoryInfoSubscribers)
        {
            di.onDirectoryChanged();
        }
    }

    public void removeSurveillanceTour( SurveillanceTour tour )
    {
        if (tour == null)
        {
            throw new IllegalArgumentException("SurveillanceTour is null.");
        }

        // ArrayList.remove matches with Object.equals, which SurveillanceTour only overloads, so
        // this removes the first entry that is this same object. Subscribers are called even when
        // nothing was removed.
        this.surveillanceTourList.remove(tour);
        for (SurveillanceTourDirectoryInfo di : directoryInfoSubscribers)
        {
            di.onDirectoryChanged();
        }
    }

    public int getNumSurveillanceTours()
    {
        return this.surveillanceTourList.size();
    }

    public SurveillanceTour getNthSurveillanceTour(int index) throws IndexOutOfBoundsException
    {
        return this.surveillanceTourList.get(index);
    }

    public void removeAllSurveillanceTours()
    {
        // Clears the list without calling any subscriber.
        this.surveillanceTourList.clear();
    }


    public void addInfoSubscriber(SurveillanceTourDirectoryInfo subscriber)
    {
        // Recreates the list if it is null after a read. A subscriber that is already present is
        // not added again, so each one is called once per change.
        if (this.directoryInfoSubscribers == null)
        {
            this.directoryInfoSubscribers = new ArrayList<SurveillanceTourDirectoryInfo>();
        }
        if (!this.directoryInfoSubscribers.contains(subscriber))
        {
            this.directoryInfoSubscribers.add(subscriber);
        }
    }

    public void removeInfoSubscriber(SurveillanceTourDirectoryInfo subscriber)
    {
        if (this.directoryInfoSubscribers.contains(subscriber))
        {
            this.directoryInfoSubscribers.remove(subscriber);
        }
    }

    public void removeAllInfoSubscribers()
    {
        this.directoryInfoSubscribers.clear();
    }

    public void repairMissingNodes()
    {
        // Restores either list left null by deserialization; existing contents are kept.
        if (this.surveillanceTourList == null)
        {
            this.surveillanceTourList = new ArrayList<SurveillanceTour>();
        }
        if (this.directoryInfoSubscribers == null)
        {
            this.directoryInfoSubscribers = new ArrayList<SurveillanceTourDirectoryInfo>();
        }
    }


   /**
    * Overloads Object.equals. Tours are compared pair by pair in order, so the same tours in a
    * different order are not equal. A null other or any exception yields false.
    */
   public boolean equals(SurveillanceTourDirectory other)
   {
      boolean ret = true;

      try
      {
         if( null==other ) return false;
         
         if (   this.surveillanceTourList==null
             && other.surveillanceTourList==null)
         {
            return ret;
         }

         if (!ValidationTools.isComparableField( this.surveillanceTourList, other.surveillanceTourList))
         {
            return false;
         }

         if (   this.surveillanceTourList!=null
             && other.surveillanceTourList!=null)
         {

            if( this.surveillanceTourList.size() != other.surveillanceTourList.size() )
            {
               return false;
            }

            ArrayList<SurveillanceTour> list = this.surveillanceTourList;
            ArrayList<SurveillanceTour> otherList = other.surveillanceTourList;

            for(int i=0; i< list.size(); i++ )
            {
               SurveillanceTour st     =  list.get(i);
               SurveillanceTour ost    =  otherList.get(i);

               if( st==null && ost==null )
                  continue;

               if (!ValidationTools.isComparableField( st, ost))
                  return false;

               if( st!=null  && !st.equals(ost) )
               {
                  return false;
               }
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
