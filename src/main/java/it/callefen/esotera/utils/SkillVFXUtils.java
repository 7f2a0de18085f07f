/*
 * Thin wrappers that turn skill effect requests into visual effects. Particle effects go through
 * EsoteraParticles.send as an origin position, a string naming the effect, and its arguments.
 * Beams and fog are built as BeamData or FogData and passed to VFXUtils.play. No state is kept
 * between calls.
 */
package it.callefen.esotera.utils;

import it.callefen.ethecore.systems.vfx.VFXUtils;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;

import java.awt.Color;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SkillVFXUtils {

  public static void playBurst(
      Level level, Vec3 pos, Color color, int count, float size, double speed) {
    EsoteraParticles.send(level, pos, "spawnGlowBurst", pos, color, count, size, speed);
  }

  public static void playRing(Level level, Vec3 pos, Color color, double radius, int count) {
    EsoteraParticles.send(level, pos, "spawnRing", pos, color, radius, count);
  }

  public static void playSmoke(Level level, Vec3 pos, Color color, int count, float size) {
    EsoteraParticles.send(level, pos, "spawnSmokePuff", pos, color, count, size);
  }

  public static void playSpiral(Level level, Entity entity, Color color) {
    Vec3 pos = entity.m_20182_();
    // The spiral is centred on the entity's position and passes its m_20206_ value as a double,
    // plus a fixed 0.75.
    EsoteraParticles.send(level, pos, "spawnSpiralAura", pos, color, (double) entity.m_20206_(), 0.75);
  }

  public static void playLine(Level level, Vec3 from, Vec3 to, Color color, int steps) {
    // The start point of the line also serves as the origin for the send.
    EsoteraParticles.send(level, from, "spawnParticleLine", from, to, color, steps);
  }

  public static void playBeam(
      Level level,
      Vec3 start,
      Vec3 end,
      Color startColor,
      Color endColor,
      float width,
      int duration) {
    // The style is fixed to LATERAL, with the trailing 1.0f and 0.0f arguments, so callers choose
    // only the endpoints, colours, width and duration.
    VFXUtils.play(
        level,
        new BeamData(
            start,
            end,
            startColor,
            endColor,
            width,
            duration,
            BeamData.BeamStyle.LATERAL,
            1.0f,
            0.0f));
  }

  public static void playFog(
      Level level, Vec3 center, float radius, Color color1, Color color2, int duration) {
    VFXUtils.play(level, new FogData(center, radius, color1, color2, duration));
  }
}
