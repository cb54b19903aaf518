/*
 * Only drawRect, drawLine and drawText reach the PDF; other Canvas draws leave the page blank
 * where Android's PdfDocument would draw them, and canvas transforms such as translate or scale
 * are not applied to the coordinates.
 */
package europe.de.ftdevelop.stubs;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;

/**
 * Stands in for android.graphics.pdf.PdfDocument, whose pages are drawn by Skia's native PDF
 * backend that Robolectric does not have. Each page is a PDFBox page; the page canvas writes what
 * the app draws (text at its baseline, rectangles filled or stroked, lines, in the paint's colour
 * and text size) into the page in Android's page coordinates (origin top left, y down). As with
 * Skia, a document without pages writes nothing. Registered in src/test/resources/robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument
{
    private final PDDocument mDocument = new PDDocument();
    private PageCanvas mCanvas;

    @Implementation
    protected void __constructor__()
    {
    }

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) throws Exception
    {
        PDPage page = new PDPage(new PDRectangle(pageInfo.getPageWidth(), pageInfo.getPageHeight()));
        mDocument.addPage(page);
        mCanvas = new PageCanvas(new PDPageContentStream(mDocument, page), pageInfo.getPageHeight());
        Constructor<PdfDocument.Page> c = PdfDocument.Page.class.getDeclaredConstructor(Canvas.class, PdfDocument.PageInfo.class);
        c.setAccessible(true);
        return c.newInstance(mCanvas, pageInfo);
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) throws IOException
    {
        mCanvas.mStream.close();
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException
    {
        if (mDocument.getNumberOfPages() > 0)
            mDocument.save(out);
    }

    @Implementation
    protected void close() throws IOException
    {
        mDocument.close();
    }

    /** The canvas a page hands out: draws into the page's PDF content stream. */
    static class PageCanvas extends Canvas
    {
        private static final PDType1Font FONT = new PDType1Font(Standard14Fonts.FontName.HELVETICA);
        private static final PDType1Font FONT_BOLD = new PDType1Font(Standard14Fonts.FontName.HELVETICA_BOLD);
        final PDPageContentStream mStream;
        private final float mHeight;

        PageCanvas(PDPageContentStream stream, float height)
        {
            mStream = stream;
            mHeight = height;
        }

        private void colour(Paint paint, boolean fill) throws IOException
        {
            int c = paint.getColor();
            float r = Color.red(c) / 255f, g = Color.green(c) / 255f, b = Color.blue(c) / 255f;
            if (fill)
                mStream.setNonStrokingColor(r, g, b);
            else
            {
                mStream.setStrokingColor(r, g, b);
                mStream.setLineWidth(paint.getStrokeWidth());
            }
        }

        @Override
        public void drawRect(float left, float top, float right, float bottom, Paint paint)
        {
            try
            {
                boolean fill = paint.getStyle() != Paint.Style.STROKE;
                colour(paint, fill);
                mStream.addRect(left, mHeight - bottom, right - left, bottom - top);
                if (fill)
                    mStream.fill();
                else
                    mStream.stroke();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint)
        {
            try
            {
                colour(paint, false);
                mStream.moveTo(startX, mHeight - startY);
                mStream.lineTo(stopX, mHeight - stopY);
                mStream.stroke();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint)
        {
            if (text.isEmpty())
                return;
            try
            {
                boolean bold = paint.isFakeBoldText() || (paint.getTypeface() != null && paint.getTypeface().isBold());
                // Whatever the typeface, text is set in Helvetica or Helvetica-Bold, and a
                // character that font cannot encode shows as '?'. The paint's alpha and text
                // alignment are ignored, whereas Android draws with the paint's typeface, alpha
                // and alignment.
                PDType1Font font = bold ? FONT_BOLD : FONT;
                StringBuilder shown = new StringBuilder();
                for (char ch : text.toCharArray())
                {
                    try
                    {
                        font.encode(String.valueOf(ch));
                        shown.append(ch);
                    }
                    catch (IllegalArgumentException e)
                    {
                        shown.append('?');
                    }
                }
                colour(paint, true);
                mStream.beginText();
                mStream.setFont(font, paint.getTextSize());
                mStream.newLineAtOffset(x, mHeight - y);
                mStream.showText(shown.toString());
                mStream.endText();
            }
            catch (IOException e)
            {
                throw new UncheckedIOException(e);
            }
        }
    }
}
