/*
 * Defines three user roles whose toString gives a display label, e.g. ADMINISTRATOR prints Admin.
 */
package com.ellator.state;

public enum UserMode {
   OPERATOR("Operator"), SUPERVISOR("Supervisor"), ADMINISTRATOR("Admin");

   final String label;

   private UserMode(String value) {
      this.label = value;
   }

   @Override
   public String toString() {
      return label;
   }
}
