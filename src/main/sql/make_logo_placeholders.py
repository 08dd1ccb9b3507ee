#!/usr/bin/env python3
"""Writes placeholder logo PNGs for every image named in tLogos (pure Python: zlib + struct).

Usage: make_logo_placeholders.py DB_FILE OUT_DIR
Each image is 120x120: one solid shape (circle for odd logo ids, square for even) on white.
The question image draws it grey; the answer image draws it in a saturated colour picked
from the logo id, so answered logos and different logos are easy to tell apart.
"""
import colorsys, os, sqlite3, struct, sys, zlib

SIZE, BG, GREY = 120, (255, 255, 255), (150, 150, 150)


def png(path, shape, colour):
    # 8-bit palette PNG: index 0 = background, 1 = shape colour.
    c = (SIZE - 1) / 2.0
    rows = []
    for y in range(SIZE):
        if shape == "circle":
            row = bytes(1 if (x - c) ** 2 + (y - c) ** 2 <= 46 ** 2 else 0 for x in range(SIZE))
        else:
            row = bytes(1 if 22 <= x < 98 and 22 <= y < 98 else 0 for x in range(SIZE))
        rows.append(b"\0" + row)  # filter type 0 per scanline

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))

    data = (b"\x89PNG\r\n\x1a\n"
            + chunk(b"IHDR", struct.pack(">IIBBBBB", SIZE, SIZE, 8, 3, 0, 0, 0))
            + chunk(b"PLTE", bytes(BG + colour))
            + chunk(b"IDAT", zlib.compress(b"".join(rows), 9))
            + chunk(b"IEND", b""))
    with open(path, "wb") as f:
        f.write(data)


def main(db_file, out_dir):
    os.makedirs(out_dir, exist_ok=True)
    db = sqlite3.connect(db_file)
    logos = db.execute("select iLogoId, sQuestionImage, sAnswerImage from tLogos order by iLogoId").fetchall()
    db.close()
    for logo_id, question, answer in logos:
        shape = "circle" if logo_id % 2 else "square"
        hue = (logo_id * 0.618033988749895) % 1.0  # golden-ratio steps keep neighbours apart
        colour = tuple(int(v * 255) for v in colorsys.hsv_to_rgb(hue, 0.85, 0.9))
        png(os.path.join(out_dir, question.strip()), shape, GREY)
        png(os.path.join(out_dir, answer.strip()), shape, colour)
    print("wrote %d placeholder images to %s" % (2 * len(logos), out_dir))


if __name__ == "__main__":
    if len(sys.argv) != 3:
        sys.exit(__doc__)
    main(sys.argv[1], sys.argv[2])
