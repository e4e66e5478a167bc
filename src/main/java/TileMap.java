/*
 * Draws a scrolling grid of fixed-size tiles. definemap sizes the grid, fills it with -1 and sets
 * the level that loadMap and loadTiles use to fill cells and cut tile images, so it must run
 * first. render then turns the scroll values, changed by scrollBy and setScroll, into a start cell
 * and a pixel offset.
 */
import com.nokia.mid.ui.DirectUtils;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileMap {

    // Definição dos blocos
    int viewWidth, viewHeight; // Tamanho do visor
    Image tileImages[]; // Imagens dos blocos
    int tileMap[][]; // Array do mapa
    int flagGrid[][];
    int level = 1; // Level
	// Dimensões do mapa em blocos
    int mapRows = 8; // Linhas
    int mapCols = 32;  // Colunas
	// Tamanho de cada bloco, em pixels
    int tileWidth = 16; // Largura
    int tileHeight = 16; // Altura
    int scrollX, scrollY; // Scroll

	// Controle interno do deslocamento usado na renderização dos blocos
    int offsetX = 0;
    int offsetY = 0;
    int drawX = 0;
    int drawY = 0;
    int startCol = 0;
    int startRow = 0;
    int curCol = 0;
    int curRow = 0;

    // Define as dimensões do mapa e o scroll inicial
    public void definemap(int viewWidth, int viewHeight, int mapRows, 
            int mapCols, int tileWidth, int tileHeight, int level, 
            int scrollX, int scrollY) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.scrollX = scrollX;
        this.scrollY = scrollY;
        this.tileHeight = tileHeight;
        this.tileWidth = tileWidth;
        this.mapRows = mapRows;
        this.mapCols = mapCols;
        this.level = level;

        this.tileMap = null;
        // The first index runs to mapRows and the second to mapCols; every cell starts at -1,
        // which loadMap overwrites only for cells listed in the resource.
        this.tileMap = new int[mapRows][mapCols];
        for (int col = 0; col < mapRows; col++) {
            for (int row = 0; row < mapCols; row++) {
                tileMap[col][row] = -1;
            }
        }
    }

    public void resetcursor() {
        offsetX = 0;
        offsetY = 0;
        drawX = 0;
        drawY = 0;
        startCol = 0;
        startRow = 0;
        curCol = 0;
        curRow = 0;
    }

    // Libera as imagens dos blocos
    public void disposemap(int num, int width, int height) {
        Object g = null;
        for (int i = 0; i < num; i++) {
            g = tileImages[i].getGraphics();
            g = null;
            tileImages[i] = null;
        }
    }

    // Renderiza o mapa na tela
    public void render(Graphics g) {
        g.setColor(0x000000);
        g.fillRect(0, 0, viewWidth, viewHeight);

        // The offset is the negated remainder of the scroll, so scrollX 40 with 16-pixel tiles
        // gives offsetX -8 and startCol 2, shifting the first tile partly off the left edge.
        offsetX = -(scrollX % tileWidth);
        // For negative scrollY the value is first folded into 0 to 511: scrollY -17 gives -17 +
        // 512 = 495, so startRow 30 and offsetY -15 with 16-pixel tiles.
        offsetY = scrollY < 0 ? -(((scrollY % 512) + 512) % 512) % tileHeight : -(scrollY % tileHeight);
        startCol = scrollX / tileWidth;
        startRow = scrollY < 0 ? (((scrollY % 512) + 512) % 512) / tileHeight : scrollY / tileHeight;
        drawY = offsetY;
        curRow = startRow;
        while (drawY < viewHeight) {
            drawX = offsetX;
            curCol = startCol;
            while (drawX < viewWidth) {
                if (curCol >= 0 && curCol < mapRows && curRow >= 0 && curRow < mapCols) {
                    g.drawImage(tileImages[tileMap[curCol][curRow]], drawX, drawY, 0x14);
                }
                curCol++;
                drawX += tileWidth;
            }
            curRow++;
            // The row counter wraps from 32 back to 0, so vertical drawing cycles through 32 rows.
            if (curRow >= 32) {
                // Reinicia a linha
                curRow -= 32;
            }
            drawY += tileHeight;
        }
    }

    // Carrega o mapa do arquivo para a memória
    public void loadMap() {
        byte temp[] = new byte[3];
        try {
            InputStream is = this.getClass().getResourceAsStream("xxx.png");
            // Each level's table starts (level - 1) * 774 bytes into the stream, e.g. 1548 bytes
            // for level 3; readFully passes over all of them, where skip may pass fewer.
            DataInputStream data = new DataInputStream(is);
            data.readFully(new byte[(level - 1) * 774]);
            // Cada entrada: bloco, linha, coluna; -1 encerra a tabela
            temp[0] = data.readByte();
            while (temp[0] != -1) {
                temp[1] = data.readByte();
                temp[2] = data.readByte();
                // Entries are three signed bytes: tile index, then first and second grid index; a
                // tile byte of -1 ends the table, and a read error keeps cells already set.
                tileMap[temp[1]][temp[2]] = temp[0];
                temp[0] = data.readByte();
            }
            data.close();
        } catch (Exception e) {
            System.out.println("Error" + e);
        }

    }

    // Carrega os blocos da imagem do nível
    public void loadTiles(int numTiles, int TILE_WIDTH, int TILE_HEIGHT) {
        try {
            tileImages = new Image[numTiles];
            Image tilebmp = Image.createImage("/m" + level + ".png");
            for (int i = 0; i < numTiles; i++) {
                tileImages[i] = DirectUtils.createImage(TILE_WIDTH, TILE_HEIGHT, 0x000000);
                // The strip is drawn shifted left by i tile widths, so with 16-pixel tiles tile 2
                // holds source pixels 32 to 47; 0x14 anchors at the top-left corner.
                tileImages[i].getGraphics().drawImage(tilebmp, -i * TILE_WIDTH, 0, 0x14);
            }
        } catch (Exception e) {
            System.out.println("Error" + e);
        }
    }

    // Desloca o mapa de acordo com o parâmetro yd
    public void scrollBy(int yd) {
        // A positive yd lowers scrollY, moving the view toward earlier rows on the next render.
        scrollY -= yd;
    }

    // Seta o scroll atual para o mapa
    public void setScroll(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }
}
