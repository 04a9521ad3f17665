CREATE TABLE imageselect (
    indexid INTEGER PRIMARY KEY,
    imgid INTEGER,
    imguri TEXT,
    cropindex INTEGER,
    isfb INTEGER,
    imgpos INTEGER,
    isdropbox INTEGER
)
