package com.jaltelix.rosjava.reactive.odif.wheel;

import java.io.IOException;

/**
 * Driver contract for the wheel base. Every command reports its result as an int instead of
 * throwing; only open declares IOException.
 */
public interface JWheel {
	public int on();

	public int off();

	public int stop();

	/**
	 * Move along a curved path
	 * 
	 * @param translationVel
	 *            , translation velocity
	 * @param rotationVel
	 *            , rotational velocity
	 */
	public int moveByTRVelocity(double translationVel, double rotationVel);

	/**
	 * Move with setting each of left and right wheel velocities
	 * 
	 * @param leftVel
	 *            , left wheel velocity
	 * @param rightVel
	 *            , right wheel velocity
	 */
	public int moveByWheelVelocity(double leftVel, double rightVel);

	/**
	 * Move a straight path by deltaX
	 * 
	 * @param deltaX
	 *            , distance to move
	 * @param velocity
	 *            , velocity
	 */
	public int moveToDeltaX(int deltaX, double velocity);

	/**
	 * Move along a curved path
	 * 
	 * @param deltaTheta
	 *            , angle to turn
	 * @param radius
	 *            , radius
	 * @param velocity
	 *            , velocity
	 */
	public int moveToDeltaTheta(int deltaTheta, int radius, double velocity);

	/**
	 * Move by specified deltaX, deltaY, and deltaTheta
	 * 
	 * @param deltaX
	 *            , deltaX
	 * @param deltaY
	 *            , deltaY
	 * @param deltaTheta
	 *            , deltaTheta
	 * @param velocity
	 *            , velocity
	 */
	public int moveToDeltaXYTheta(int deltaX, int deltaY, int deltaTheta,
			double velocity);

	/**
	 * Wait until a certain moving task is done
	 */
	public int waitmoveToDeltaFinished();

	/**
	 * Move with a certain form of velocity along each X, Y, and Theta-axis
	 * 
	 * @param velX
	 *            , velocity along X
	 * @param velY
	 *            , velocity along Y
	 * @param velTheta
	 *            , velocity along Theta
	 */
	public int moveByVelocityXYT(int velX, int velY, int velTheta);

	/**
	 * Emergency move with a certain velocity along each X, Y, and Theta-axis
	 * 
	 * @param velX
	 *            , velocity along X
	 * @param velY
	 *            , velocity along Y
	 * @param velTheta
	 *            , velocity along Theta
	 */
	public int emergencyMoveByVelocityXYT(int velX, int velY, int velTheta);

	/**
	 * Emergency stop
	 */
	public int emergencyStop();

	/**
	 * Release from emergency stop
	 */
	public int emergencyRelease();

	/**
	 * The caller supplies the array; the int result is the status, separate from the array
	 * contents.
	 */
	public int selfDiagnosis(short[] errorCode);

	/**
	 * The only method that may throw a checked exception, so connection failures surface here
	 * rather than from later commands.
	 */
	public void open() throws IOException;

	public void close();	
}
