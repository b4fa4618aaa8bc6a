/*
 * Wraps an android Matrix and tracks the translation and scale applied through it, so callers can
 * read them back without decomposing the matrix. setInitVal stores a starting offset and scale,
 * and reset rebuilds the matrix from them. The post methods add changes, while setTranslate and
 * applyScale take absolute targets and post only the difference.
 */
package cn.org.bjca.anysign.android.api.plugin.PUI;

import android.graphics.Matrix;

public class XSSMatrix{
	
	  private Matrix matrix;
	  private float scaleFactor = 1.0f;
	  

	  private float x = 0f;
	  private float y = 0f;
	  private float init_x = 0f;
	  private float init_y = 0f;

	  private float initScale = 1.0f;

	  public XSSMatrix(Matrix matrix){
		  this.matrix = matrix;
	  }
	  
	  public Matrix getMatrix(){
		  return this.matrix;
	  }
	  public void reset(){
		  matrix.reset();
		  x = init_x;
		  y = init_y;
		  scaleFactor = initScale;
		  matrix.postScale(scaleFactor,scaleFactor);
		  matrix.postTranslate(x, y);
	  }
	  

	  public void setInitVal(float init_x,float init_y,float adjust_scale){
		  this.init_x = init_x;
		  this.init_y = init_y;
		  // Multiplies rather than replaces, so calling setInitVal with 0.5 twice leaves initScale
		  // at 0.25.
		  this.initScale *= adjust_scale;
		  this.reset();
	  }

	  	  public boolean postTranslate(float dx,float dy){
		  this.x += dx;
		  this.y += dy;
		  return matrix.postTranslate(dx, dy);

	  }

	  public boolean setTranslate(float x, float y) {
		  // Posts only the difference from the tracked position. For example, going from x 5 to x
		  // 12 posts dx 7.
		  boolean flag = matrix.postTranslate(x - this.x, y - this.y);
		  this.x = x;
		  this.y = y;
		  
		  return flag;
	  }
	  
	  public float centerX;
	  public float centerY;
	  
  public 	void postScale(float scale_factor,float centerX,float centerY){
	  this.scaleFactor *= scale_factor;
	  this.matrix.postScale(scale_factor, scale_factor, centerX, centerY);
	  this.centerX = centerX;
	  this.centerY = centerY;
	  
	  
  }

  public 	void applyScale(float scale_factor,float centerX,float centerY){
	  // Turns an absolute target into a relative step. With scaleFactor 2 and a target of 3, it
	  // posts 1.5.
	  float delta_scale = scale_factor / this.scaleFactor;
	  this.matrix.postScale(delta_scale, delta_scale, centerX, centerY);
	  this.scaleFactor = scale_factor;
	  this.centerX = centerX;
	  this.centerY = centerY;
	  
	  
  }
  
  public 	void postScale(float scale_factor){
	  
	  this.scaleFactor *= scale_factor;
	  this.matrix.postScale(scale_factor, scale_factor);
	 
	  
  }
  
  public float getScaleFactor(){
	  return this.scaleFactor;
  }
  public float getRelativeScaleFactor(){
	  // Scale compared to the initial one. With initScale 0.5 and scaleFactor 1, this returns 2.
	  return this.scaleFactor / this.initScale;
  }
  public float getInitScale(){
	  return this.initScale;
  }
  public float getY(){
	  return this.y;
  }
  public float getX(){
	  return this.x;
  }
  public float getInitialY(){
	  return this.init_y;
  }
  public float getInitialX(){
	  return this.init_x;
  }
  
}
