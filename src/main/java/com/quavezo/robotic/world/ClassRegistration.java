package com.quavezo.robotic.world;

import java.lang.reflect.Constructor;

import pka.serial.Registration;

/**
 * Registers a class under an id made from its name, so the id stays the same from run to run (and
 * changes when the class is renamed). The id is the name's hash with the top four bits cleared,
 * which ClassRegistry keeps for array dimensions. Instances are made through the class's byte
 * constructor, or through its no-argument one when it has none; either may be private.
 */
public class ClassRegistration extends Registration
{
   private final Constructor constructor;

   public ClassRegistration(Class type)
   {
      // For example, a hash of 0xF2345678 gives the id 0x02345678.
      super(type.getName().hashCode() & 0x0fffffff, type);
      Constructor found;
      try
      {
         // When a class has both constructors, the byte one is chosen.
         found = type.getDeclaredConstructor(byte.class);
      }
      catch (NoSuchMethodException e)
      {
         try
         {
            found = type.getDeclaredConstructor();
         }
         catch (NoSuchMethodException none)
         {
            throw new IllegalArgumentException("No byte or empty constructor: " + type);
         }
      }
      // Allows private constructors such as Pattern's and Vehicle's to be called.
      found.setAccessible(true);
      this.constructor = found;
   }

   @Override
   public Object create()
   {
      try
      {
         // The byte constructor always receives 0.
         return constructor.getParameterCount() == 0 ? constructor.newInstance()
            : constructor.newInstance((byte)0);
      }
      catch (ReflectiveOperationException e)
      {
         // Any reflective failure comes out unchecked, with the cause kept.
         throw new RuntimeException(e);
      }
   }
}
