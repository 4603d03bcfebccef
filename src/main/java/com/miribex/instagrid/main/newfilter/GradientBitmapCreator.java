/*
 * Renders a gradient bitmap of up to 300 pixels per side in two or three colors. The gradient is
 * either linear, rotated by an angle, or radial, shaped by a width-to-height ratio. The public
 * method picks the two-color or three-color builder from the resource's third color. Each builder
 * sizes the bitmap, computes shader endpoints, derives color stops from position and gradient,
 * then fills the bitmap through one Paint. That Paint and the color arrays are fields reused by
 * every call, so each call overwrites what the previous one set.
 */
package com.miribex.instagrid.main.newfilter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;

public class GradientBitmapCreator {

    /**
     * Base rectangle as left, top, right, bottom; right and bottom also give the default bitmap
     * width and height.
     */
    private float[] size=new float[]{0,0,300,300};
    float[] colorScale = new float[]{0, 1.0F};
    float[] colorScale2 = new float[]{0, 0.5F, 1.0F};
    private Paint paint;
    private int[] colors;
    private int[] colors2;
    public GradientBitmapCreator(){
        paint=new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        colors=new int[2];
        colors2=new int[4];
    }

    private Bitmap createGradientColorBitmap(int color1,int color2,int angle,float position,float gradient,float radio,boolean radial){
        float degree=angle;

        colors[0] = color1;
        colors[1] = color2;
        Matrix matrix = new Matrix();
        float[] position0=new float[]{size[0],size[1],size[2],size[3]};
        // For radial output the ratio is width over height: ratio 2 gives a 300x150 bitmap and
        // ratio 0.5 gives 150x300; linear output stays 300x300.
        if(radial){
            if(radio>1){
                position0[3]=size[2]/radio;
            }else{
                position0[2]=size[3]*radio;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap((int) position0[2], (int) position0[3], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if(!radial){
            // Rotates the corner-to-corner diagonal about the center. With angle 0 the extra 45
            // degrees maps (0,0) to about (150,-62) and (300,300) to about (150,362), giving a
            // top-to-bottom gradient whose ends lie outside the bitmap.
            matrix.postRotate(degree + 45, size[2] / 2f, size[3] / 2f);
            matrix.mapPoints(position0);
        }
        // The blend is centered on position and is gradient wide: position 0.5 and gradient 0.5
        // give stops 0.25 and 0.75, with solid color1 before and solid color2 after.
        colorScale = new float[]{position - gradient / 2.0F, position + gradient / 2.0F};
        Shader shader;
        if (radial) {
            // Centered in the bitmap with radius half its longer side, so on a non-square bitmap
            // the shorter sides cut the circle.
            shader = new RadialGradient(position0[2] / 2.0F, position0[3] / 2,
                    (position0[2] > position0[3] ? position0[2] : position0[3]) / 2.0F,
                    colors, colorScale, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(position0[0], position0[1], position0[2], position0[3],
                    colors, colorScale, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        // The full 300x300 rectangle covers the bitmap in either shape; the part beyond a smaller
        // bitmap is clipped.
        canvas.drawRect(new Rect(0, 0, (int) size[2], (int) size[3]), paint);

        return bitmap;
    }

    private Bitmap createGradientColorBitmap(int color1,int color2,int color3,int angle,float position,float gradient,float radio,boolean radial){
        float degree=angle;
        float position1=gradient*0.5f;
        float position0=position*0.6666667f;

        colors2[0] = color1;
        colors2[1] = color2;
        // Color2 appears twice so the stops p1 and p4 bound a solid band of it.
        colors2[2] = color2;
        colors2[3] = color3;
        Matrix matrix = new Matrix();
        float[] colorPosition=new float[]{size[0],size[1],size[2],size[3]};
        if(radial){
            if(radio>1){
                colorPosition[3]=size[2]/radio;
            }else{
                colorPosition[2]=size[3]*radio;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap((int) colorPosition[2], (int) colorPosition[3], Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if(!radial){
            matrix.postRotate(degree + 45, size[2] / 2f, size[3] / 2f);
            matrix.mapPoints(colorPosition);
        }
        // Stops form a color1-to-color2 ramp, a solid color2 band, then a color2-to-color3 ramp.
        // With position 0.5 and gradient 0.6, position0 is 1/3 and p0 is 0.1, giving stops 0.233,
        // 0.433, 0.567 and 0.767.
        float p0=position1/3.0f;
        float p1=position0+p0;
        float p2=position0+0.33333334f;
        float p3=p2-p0;
        float p4;
        // Once gradient exceeds 1, 2*p0 passes 1/3 and p3 would fall below p1; taking p1 keeps the
        // stops non-decreasing and collapses the solid band.
        if(p3-p1<0){
            p4=p1;
        }else{
            p4=p3;
        }
        float p5=p2+p0;

        colorScale2 = new float[]{position0-p0, p1,p4,p5};
        Shader shader;
        if (radial) {
            shader = new RadialGradient(colorPosition[2] / 2.0F, colorPosition[3] / 2,
                    (colorPosition[2] > colorPosition[3] ? colorPosition[2] : colorPosition[3]) / 2.0F,
                    colors2, colorScale2, Shader.TileMode.CLAMP);
        } else {
            shader = new LinearGradient(colorPosition[0], colorPosition[1], colorPosition[2], colorPosition[3],
                    colors2, colorScale2, Shader.TileMode.MIRROR);
        }
        paint.setShader(shader);
        canvas.drawRect(new Rect(0, 0, (int) size[2], (int) size[3]), paint);

        return bitmap;
    }

    public Bitmap createGradientColorBitmap(GradientRes gradientRes,int angle,float position,float gradient,float radio,boolean radial){
        if (gradientRes==null)
        {
            return null;
        }

        // A third color of -1 selects the two-color builder; any other value uses all three
        // colors.
        if(gradientRes.getColor3()==-1){
            return  createGradientColorBitmap(gradientRes.getColor1(),gradientRes.getColor2(),angle,
                    position,gradient,radio,radial);
        }
        else
        {
            return createGradientColorBitmap(gradientRes.getColor1(), gradientRes.getColor2(), gradientRes.getColor3(),
                    angle, position, gradient, radio, radial);
        }
    }

}
