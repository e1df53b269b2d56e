package com.quavezo.robotic.world.agent.piece.kind;

import com.quavezo.robotic.model.pattern.catalog.shape.Pattern;
import com.quavezo.robotic.world.agent.piece.Piece;

import java.io.IOException;

import pka.serial.stream.ObjectReader;
import pka.serial.stream.ObjectWriter;

/**
 * A planned piece: it holds the pattern's place on the grid until World.createPiece turns it into
 * a vehicle of its lane.
 */
public class PieceSpec extends Piece
{
   private Pattern pattern;

   /**
    * Used by ClassRegistration on load. readState fills in the pattern.
    */
   private PieceSpec()
   {
   }

   public PieceSpec(Pattern pattern)
   {
      this.pattern = pattern;
      // Copies the footprint once, so later changes to pattern.footprint do not reach this piece.
      this.footprint = pattern.footprint;
   }

   public Pattern toPattern()
   {
      return this.pattern;
   }

   @Override
   public void writeState(ObjectWriter writer) throws IOException
   {
      super.writeState(writer);
      // Written after Piece's fields, matching readState.
      writer.writeObject(this.pattern);
   }

   @Override
   public void readState(ObjectReader reader, int version) throws IOException
   {
      super.readState(reader, version);
      this.pattern = (Pattern)reader.readObject(Pattern.class);
   }
}
