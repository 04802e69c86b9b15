/*
 * Serves a single saved match as a one-row cursor over the caller's requested columns. A column
 * whose name contains "name" returns the match name, and one containing "size" returns the size.
 * Every other column reads as null or zero.
 */
package com.sysalin.backgammonnj;

import android.database.AbstractCursor;

public final class SavedMatchCursor extends AbstractCursor {
   
   private int count;
   private String[] columnNames;
   
   private int nameIndex;
   private String name;
   
   private int sizeIndex;
   private long size;
   
   final SavedMatchProvider provider;
   
//----------------------------------------------------------------------------
   
   SavedMatchCursor(SavedMatchProvider provider, String[] columnNames, String name, long size) {
      
      this.provider = provider;
      
      this.name = name;
      this.size = size;
      
      // One row: the saved match itself.
      count = 1;
      this.columnNames = columnNames;
      
      nameIndex = -1;
      sizeIndex = -1;
      
      for (int i = 0; i < columnNames.length; i++) {
         // Matching is by substring and the last matching column wins; a column name containing
         // both words counts as the name column.
         if (columnNames[i].contains("name")) {
            nameIndex = i;
         }
         else if (columnNames[i].contains("size")) {
            sizeIndex = i;
         }
      }
   }
   
//----------------------------------------------------------------------------

   @Override
   public final String[] getColumnNames() {
      return columnNames;
   }

   @Override
   public final int getCount() {
      return count;
   }

   @Override
   public final double getDouble(int column) {
      return column == sizeIndex ? size : 0;
   }

   @Override
   public final float getFloat(int column) {
      return column == sizeIndex ? size : 0;
   }

   @Override
   public final int getInt(int column) {
      // The narrowing getters truncate: a size of 70000 reads as 70000 from getInt but as 4464
      // from getShort.
      return column == sizeIndex ? (int)size : 0;
   }

   @Override
   public final long getLong(int column) {
      return column == sizeIndex ? size : 0;
   }

   @Override
   public final short getShort(int column) {
      return column == sizeIndex ? (short)size : 0;
   }

   @Override
   public final String getString(int column) {
      if (column == nameIndex)
         return name;
      if (column == sizeIndex)
         return Long.toString(size);
      return null;
   }

   @Override
   public final boolean isNull(int column) {
      // With no matching column an index stays -1, so every real column reads as null.
      return column != nameIndex && column != sizeIndex;
   }
}
